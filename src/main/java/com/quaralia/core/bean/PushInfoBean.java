package com.quaralia.core.bean;

import java.util.List;

/**
 * 推送消息内容对象
 */

public class PushInfoBean {
	/**
	 * Defaults to empty so the title is never null unless overwritten.
	 */
	public String title = "";// 消息标题
	public String content;// 消息内容
	public String icon;// 消息icon
	public String url; // 点击跳转链接
	public List<ParamBean> params;// 参数
}
