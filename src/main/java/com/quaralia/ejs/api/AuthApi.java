/*
 * Gives web pages the current access token, a way to refresh it, and the stored user info, read
 * from the app session or local key-value storage. getToken and getUserInfo answer from stored
 * values, while refreshToken hands off to the session's SSO handler and answers from its
 * asynchronous RequestCallback. After a successful refresh the token is read again from AppSession
 * rather than taken from the callback's result.
 */
package com.quaralia.ejs.api;

import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.quaralia.baseapp.pluginapi.sso.ISsoHandle;
import com.quaralia.core.net.RequestCallback;
import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.EJSView;
import com.quaralia.workplatform.session.AppSession;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 身份验证API
 */
public class AuthApi implements IBridgeImpl {

    public static String RegisterName = "auth";

    /**
     * 获取AccessToken
     */
    public static void getToken(EJSView ejsView, final WebView view, final JSONObject params,
                                final Callback callback) {
        Map<String, Object> stringObjectMap = new HashMap<>();
        // Returns whatever token the session currently holds, without checking or refreshing it.
        stringObjectMap.put("access_token", AppSession.getInstance().getTokenBean().access_token);
        callback.applySuccess(stringObjectMap);
    }

    /**
     * 刷新AccessToken
     */
    public static void refreshToken(EJSView ejsView, final WebView view, final JSONObject params,
                                    final Callback callback) {
        // Defaults to "1", so the flag passed to refreshToken is true unless the page sends some
        // other value, such as "0".
        boolean errorHandler = "1".equals(params.optString("isAutoDealError", "1"));
        ISsoHandle ssoHandle = AppSession.getInstance().getSsoHandle();
        // Without an SSO handler the call fails at once with a fixed message and no refresh is
        // tried.
        if (ssoHandle != null) {
            ssoHandle.refreshToken(view.getContext(), errorHandler, new RequestCallback() {
                @Override
                public void onSuccess(Object result) {
                    // The refreshed token is taken from AppSession, so the result parameter goes
                    // unused.
                    Map<String, Object> stringObjectMap = new HashMap<>();
                    stringObjectMap.put("access_token",
                            AppSession.getInstance().getTokenBean().access_token);
                    callback.applySuccess(stringObjectMap);
                }

                @Override
                public void onError(int errorCode, @Nullable String errorDesc, @Nullable JsonObject errorData) {
                    // Only the description is forwarded, and it may be null; errorCode and
                    // errorData are dropped.
                    callback.applyFail(errorDesc);
                }
            });
        } else {
            callback.applyFail("sso组件未启用");
        }
    }

    /**
     * 获取用户信息
     */
    public static void getUserInfo(EJSView ejsView, final WebView view, final JSONObject params,
                                   final Callback callback) {
        // The store read runs on a new thread, so the callback fires from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> stringObjectMap = new HashMap<>();
                stringObjectMap.put("userInfo", KeyValueStore.get("key_userInfo"));
                callback.applySuccess(stringObjectMap);
            }
        }).start();
    }
}
