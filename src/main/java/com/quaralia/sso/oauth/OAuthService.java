package com.quaralia.sso.oauth;

import b.ad;

import d.a.c_2;
import d.a.d_2;
import d.a.e;
import d.a.o;
import d.b_2;

import java.util.Map;

/**
 * @Description: OAuth标准请求接口
 */
public interface OAuthService {

    @e
    @o(a = "oauth2/token")
    b_2<ad> requestToken(@d_2 Map<String, String> params);

    @e
    @o(a = "oauth2/cancelauthorize")
    b_2<ad> cancelAuthorize(@c_2(a = "access_token") String access_token);

    @e
    @o(a = "common/getOneTimePassword")
    b_2<ad> requestOneTimePassword(@d_2 Map<String, String> params);

}
