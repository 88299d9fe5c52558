package com.quaralia.core.bean;

public class UpdateBean {
	public String versionname;// 版本号
	public String url; // 和H5进行协商，点击后下载地址
	public String message;// 更新描述信息
	/**
	 * 1 forces the update and 0 lets the user skip it.
	 */
	public int must = 0;// 是否为强制更新 0=可以不更新 1=必须更新
}
