/*
 * Callback for face results; onFail receives codes such as the negative constants declared here.
 */
package com.quaralia.baseapp.pluginapi.ifly;

public interface IFaceCallBack {

	/**
	 * 登录失败
	 */
	int ERROR_CODE_LOGINGFAIL = -2;
	/**
	 * 超过尝试次数
	 */
	int ERROR_CODE_OUTTIMES = -1;

	void onSuccess(String type, String score);

	void onFail(int errorCode);
}
