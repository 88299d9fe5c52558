package com.quaralia.core.bean;

/**
 * SSO配置文件
 */

public class SsoConfigBean {
	/**
	 * Client credentials and scope used for SSO token requests.
	 */
	public String oauthclientid;// SSO服务器请求标识
	public String oauthclientsecret;// SSO服务器请求密码
	public String oauthresturl; // SSO服务器请求地址前缀
	public String oauthscope; // SSO服务器权限范围
}
