/*
 * SSO handle contract covering the authorization-code flow: start authorization from an
 * ActivityHost, exchange the returned code for a token, refresh or cancel it, check expiry, and
 * keep the token, SSO config and extra parameters.
 */
package com.quaralia.baseapp.pluginapi.sso;

import android.content.Context;

import com.quaralia.core.bean.SsoConfigBean;
import com.quaralia.core.bean.TokenBean;
import com.quaralia.core.net.RequestCallback;
import com.quaralia.core.ui.app.ActivityHost;

import java.util.Map;

/**
 * Asynchronous calls report through RequestCallback, while getTokenBean, isExpires and getSsoInfo
 * return directly.
 */
public interface ISsoHandle {

	/**
	 * 跳转授权，重定向到登录页面进行登录
	 */
	void getAuthCode(ActivityHost host, RequestCallback requestCallback);

	/**
	 * 获取所有的Bean信息
	 */
	TokenBean getTokenBean();

	/**
	 * 保存所有的Bean信息
	 */
	void setTokenBean(TokenBean tokenBean);

	/**
	 * 登录返回code值，根据code值获取token以此来授权
	 */
	void getToken(Context context, String code, String redirect_uri, RequestCallback cb_authorize);

	/**
	 * 刷新Token
	 */
	void refreshToken(Context context, boolean needDialog, RequestCallback _cb_refresh);

	/**
	 * 取消授权
	 */
	void cancelAuthorize(Context context, RequestCallback cb_cancel);

	/**
	 * token是否过期了
	 */
	boolean isExpires();

	/**
	 * 设置额外参数
	 */
	void setExtraParams(Map<String, String> params);

	/**
	 * 获取单点信息
	 */
	SsoConfigBean getSsoInfo();

	/**
	 * 设置单点信息
	 */
	void setSsoInfo(SsoConfigBean ssoConfigBean);

	/**
	 * 展示确认登出消息
	 */
	void setShowConfirmLogout(boolean isShowConfirmLogout);
}
