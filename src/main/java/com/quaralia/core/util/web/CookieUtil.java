package com.quaralia.core.util.web;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.gson.Gson;
import com.quaralia.core.bean.TokenBean;
import com.quaralia.core.storage.KeyValueStore;

/**
 * WebView Cookie
 */
public class CookieUtil {

    /**
     * Gives the WebView the SSO session of the saved token (JSESSIONID) for the url, so a page
     * there sees the user as signed in.
     */
    public static void syncCookie(Context context, String url) {
        String tokenStr = KeyValueStore.get("key_userToken");
        if (TextUtils.isEmpty(tokenStr)) {
            return;
        }
        // The token is stored as TokenBean JSON; text that is not valid JSON makes Gson throw
        // here.
        String jsessionid = new Gson().fromJson(tokenStr, TokenBean.class).jsessionid;
        if (TextUtils.isEmpty(jsessionid)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Only name and value with no expiry, so it is a session cookie for the url.
        cookieManager.setCookie(url, "JSESSIONID=" + jsessionid);
        // flush writes cookies to storage from Android 5.0; earlier versions need
        // CookieSyncManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(context).sync();
        }
    }
}
