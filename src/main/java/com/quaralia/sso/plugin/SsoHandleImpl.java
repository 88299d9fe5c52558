/*
 * One lazily created instance holds the current token, the sso config, the extra request
 * parameters and the logout-confirmation flag. getToken, refreshToken and cancelAuthorize build
 * their requests from whatever setSsoInfo and setExtraParams stored at the moment of the call.
 * Answers from getToken and refreshToken go through TokenCallback. It replaces tokenBean, stores
 * the token and its issue time, then calls the caller's callback. isExpires compares the present
 * time against that stored time.
 */
package com.quaralia.sso.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.baseapp.pluginapi.sso.ISsoHandle;
import com.quaralia.core.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.bean.SsoConfigBean;
import com.quaralia.core.bean.TokenBean;
import com.quaralia.core.net.RequestCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.core.util.common.DialogUtils;
import com.quaralia.sso.oauth.OAuthRequests;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * OAuth mode of the sso plugin: tokens by password, refresh and cancel through OAuthRequests, kept
 * in KeyValueStore under "key_userToken" (read back by AppSession.loadConfig) with the time they
 * were issued under "key_userGetTokenTime".
 */
public class SsoHandleImpl implements ISsoHandle {
    private static SsoHandleImpl instance;

    private TokenBean tokenBean;
    private SsoConfigBean ssoConfigBean;
    private Map<String, String> extraParams;
    /**
     * Defaults to true, so the 401 logout dialog appears unless setShowConfirmLogout(false) is
     * called.
     */
    private boolean showConfirmLogout = true;

    public static SsoHandleImpl getInstance() {
        if (instance == null) {
            instance = new SsoHandleImpl();
        }
        return instance;
    }

    private SsoHandleImpl() {
    }

    /**
     * The one-time password of the signed-in user ("custom" of common/getOneTimePassword).
     */
    @Override
    public void getAuthCode(ActivityHost host, RequestCallback requestCallback) {
        // The caller's callback is used directly, so nothing from this answer is stored here.
        new SimpleRequest(host, OAuthRequests.getOneTimePassword(), requestCallback).call();
    }

    @Override
    public TokenBean getTokenBean() {
        return tokenBean;
    }

    @Override
    public void setTokenBean(TokenBean tokenBean) {
        this.tokenBean = tokenBean;
    }

    /**
     * Password grant: code and redirect_uri carry the user name and password (LoginPresenter).
     */
    @Override
    public void getToken(Context context, String code, String redirect_uri, final RequestCallback cb_authorize) {
        // The callback is built with needDialog false, so a rejected login never shows the logout
        // dialog; the error still reaches cb_authorize.
        new SimpleRequest(context, OAuthRequests.passwordLogin(ssoConfigBean, code, redirect_uri, extraParams),
                new TokenCallback(context, false, cb_authorize)).setAutoDealError(false).call();
    }

    @Override
    public void refreshToken(Context context, boolean needDialog, RequestCallback _cb_refresh) {
        // needDialog is passed through, so the caller decides whether a 401 on refresh may prompt
        // a logout.
        new SimpleRequest(context, OAuthRequests.refreshToken(ssoConfigBean, extraParams),
                new TokenCallback(context, needDialog, _cb_refresh)).setAutoDealError(false).call();
    }

    @Override
    public void cancelAuthorize(Context context, RequestCallback cb_cancel) {
        // tokenBean and the stored values stay unchanged here; cb_cancel receives the raw result.
        new SimpleRequest(context, OAuthRequests.cancelAuthorize(ssoConfigBean), cb_cancel).call();
    }

    /**
     * True when the token's expires_in seconds have passed since it was issued.
     */
    @Override
    public boolean isExpires() {
        String time = KeyValueStore.get("key_userGetTokenTime");
        if (tokenBean == null || TextUtils.isEmpty(time)) {
            // Having no token or no stored time counts as not expired.
            return false;
        }
        // expires_in is in seconds and the difference is in milliseconds. With expires_in 7200 and
        // a time stored 7,200,000 ms ago the result is true; one millisecond earlier it is false.
        return System.currentTimeMillis() - Long.parseLong(time) >= tokenBean.expires_in * 1000;
    }

    @Override
    public void setExtraParams(Map<String, String> params) {
        extraParams = params;
    }

    @Override
    public SsoConfigBean getSsoInfo() {
        return ssoConfigBean;
    }

    @Override
    public void setSsoInfo(SsoConfigBean ssoConfigBean) {
        this.ssoConfigBean = ssoConfigBean;
    }

    @Override
    public void setShowConfirmLogout(boolean isShowConfirmLogout) {
        showConfirmLogout = isShowConfirmLogout;
    }

    /**
     * Keeps a token answer and passes the result on. A refresh refused with 401 (the session is
     * gone) asks the user to log in again when needDialog is set and the confirmation is on.
     */
    private class TokenCallback implements RequestCallback<JsonObject> {
        private Context context;
        private boolean needDialog;
        private RequestCallback callback;

        TokenCallback(Context context, boolean needDialog, RequestCallback callback) {
            this.context = context;
            this.needDialog = needDialog;
            this.callback = callback;
        }

        @Override
        public void onSuccess(JsonObject data) {
            // The answer replaces the enclosing handle's tokenBean. The store then gets the bean
            // re-serialized, so any fields TokenBean lacks are dropped.
            tokenBean = new Gson().fromJson(data, TokenBean.class);
            KeyValueStore.put("key_userToken", new Gson().toJson(tokenBean));
            // Stored as epoch milliseconds in text, the form isExpires parses back.
            KeyValueStore.put("key_userGetTokenTime", String.valueOf(System.currentTimeMillis()));
            if (callback != null) {
                // The caller gets the original JsonObject, not the parsed bean.
                callback.onSuccess(data);
            }
        }

        @Override
        public void onError(int code, @Nullable String message, @Nullable JsonObject parsedJson) {
            // All four conditions must hold: code 401, a refresh that asked for a dialog,
            // confirmation switched on, and an Activity context, which an alert dialog needs to be
            // shown.
            if (code == 401 && needDialog && showConfirmLogout && context instanceof Activity) {
                DialogUtils.showAlertDialog(context, context.getString(R.string.prompt), context.getString(R.string.login_out), false,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Logout runs only when the button is clicked, not when the dialog
                                // appears.
                                FrmApplication.getInstance().logout(context);
                            }
                        });
            }
            // The caller's onError runs right away in every case, without waiting for the dialog.
            if (callback != null) {
                callback.onError(code, message, parsedJson);
            }
        }
    }
}
