/*
 * Holds an access token, a refresh token, their lifetime and a session id.
 */
package com.quaralia.core.bean;

/**
 * 令牌对象
 */

public class TokenBean {
	public long expires_in;// 令牌有效时间
	public String access_token = "";// 令牌
	public String refresh_token = "";// 刷新令牌
	public String jsessionid = "";
}
