/*
 * Builds Retrofit calls to the OAuth endpoints for password login, token refresh, revoking the
 * access token and fetching a one-time password. Each method derives the base URL from the SSO
 * config's REST URL and asks HttpAuthHelper for an OAuthService bound to it. It returns a Call
 * that has not been executed, or null when the config or service is missing, so callers execute or
 * enqueue it themselves. Refresh and revoke read the current tokens from AppSession.
 */
package com.quaralia.sso.oauth;

import android.text.TextUtils;

import okhttp3.ResponseBody;

import com.quaralia.core.bean.SsoConfigBean;
import com.quaralia.core.net.HttpAuthHelper;
import com.quaralia.sso.plugin.SsoInvoke;
import com.quaralia.workplatform.session.AppSession;

import retrofit2.Call;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: OAuth模式请求实现
 */
public class OAuthRequests {

    private static String getBaseUrl() {
        // Unlike the other methods, this one takes the config from the SSO plugin handle instead
        // of a parameter.
        SsoConfigBean ssoConfigBean = SsoInvoke.getInstance().getHandle().getSsoInfo();

        return buildBaseUrl(ssoConfigBean);
    }

    /**
     * @Description: 构建资源服务器完整url
     */
    private static String buildBaseUrl(SsoConfigBean ssoConfigBean) {
        // A null config yields an empty base URL. The trailing slash matters because Retrofit
        // resolves relative paths such as oauth2/token against the base. For example, a REST URL
        // ending in rest becomes rest/, so the token call goes to rest/oauth2/token.
        String baseurl = "";
        if (ssoConfigBean != null) {
            baseurl = ssoConfigBean.oauthresturl;
            if (!TextUtils.isEmpty(baseurl) && !baseurl.endsWith("/")) {
                baseurl = baseurl + "/";
            }
        }
        return baseurl;
    }

    /**
     * @param ssoConfigBean
     * @param username
     * @param password
     * @param extraParams
     * @Description: OAuth使用密码模式请求Token
     */
    public static Call<ResponseBody> passwordLogin(SsoConfigBean ssoConfigBean, String username, String password,
                                        Map<String, String> extraParams) {
        if (ssoConfigBean == null) {
            return null;
        }
        String baseurl = buildBaseUrl(ssoConfigBean);
        OAuthService service = HttpAuthHelper.create(baseurl,
                OAuthService.class);
        if (service == null)
            return null;
        Map<String, String> map = new HashMap<String, String>();
        map.put("client_id", ssoConfigBean.oauthclientid);
        map.put("client_secret", ssoConfigBean.oauthclientsecret);
        map.put("scope", ssoConfigBean.oauthscope);
        map.put("grant_type", "password");
        map.put("username", username);
        map.put("password", password);
        map.put("platform", "mobile");
        // Extra parameters are added last, so they override any standard field with the same key,
        // including grant_type.
        if (extraParams != null && !extraParams.isEmpty()) {
            map.putAll(extraParams);
        }
        return service.requestToken(map);
    }

    /**
     * @param ssoConfigBean
     * @param extraParams
     * @Description: OAuth刷新Token
     */
    public static Call<ResponseBody> refreshToken(SsoConfigBean ssoConfigBean, Map<String, String> extraParams) {
        if (ssoConfigBean == null) {
            return null;
        }
        String baseurl = buildBaseUrl(ssoConfigBean);
        OAuthService service = HttpAuthHelper.create(baseurl,
                OAuthService.class);
        if (service == null)
            return null;
        Map<String, String> map = new HashMap<String, String>();
        map.put("client_id", ssoConfigBean.oauthclientid);
        map.put("client_secret", ssoConfigBean.oauthclientsecret);
        // AppSession must hold a token bean here; its refresh_token is sent as the grant.
        map.put("refresh_token", AppSession.getInstance().getTokenBean().refresh_token);
        map.put("grant_type", "refresh_token");
        if (extraParams != null && !extraParams.isEmpty()) {
            map.putAll(extraParams);
        }
        return service.requestToken(map);
    }

    public static Call<ResponseBody> cancelAuthorize(SsoConfigBean ssoConfigBean) {
        String baseurl = buildBaseUrl(ssoConfigBean);
        OAuthService service = HttpAuthHelper.create(baseurl,
                OAuthService.class);
        if (service == null)
            return null;
        // Revokes the access token currently held in AppSession.
        return service.cancelAuthorize(AppSession.getInstance().getTokenBean().access_token);
    }

    public static Call<ResponseBody> getOneTimePassword() {
        String baseurl = getBaseUrl();
        OAuthService service = HttpAuthHelper.create(baseurl,
                OAuthService.class);
        if (service == null)
            return null;
        Map<String, String> map = new HashMap<String, String>();
        // Sends an empty form; no fields are added.
        return service.requestOneTimePassword(map);
    }
}
