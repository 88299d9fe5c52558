/*
 * Checks the current account against the platform through PlatformRequests.checkUser and routes
 * the JSON reply to a RequestCallback. With checkLogin set, one Call is kept and cloned for each
 * reuse, and codes 1001 to 1003 open a logout dialog instead of reporting an error. Without
 * checkLogin, every code other than 1 goes to onError with 200. The shared loggingOut flag stops
 * repeated replies from opening a second dialog.
 */
package com.quaralia.workplatform.presenter;

import android.content.Context;
import android.content.DialogInterface;

import okhttp3.ResponseBody;

import com.quaralia.baseapp.pluginapi.contact.AccountBean;
import com.quaralia.core.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.net.RequestCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.common.DialogUtils;
import com.quaralia.workplatform.api.PlatformRequests;
import com.quaralia.workplatform.session.AppSession;
import com.google.gson.JsonObject;

import retrofit2.Call;

public class AccountRequester {

    /**
     * Set when the logout dialog opens and cleared only after its button has run logout, so this
     * instance shows at most one such dialog at a time.
     */
    private boolean loggingOut = false;

    /**
     * The last request built; it is reused in login-check mode and replaced on every call
     * otherwise.
     */
    private Call<ResponseBody> call;

    public void sendRequest(final Context context, final RequestCallback callback, final boolean checkLogin) {
        AccountBean user = AppSession.getInstance().getAccount();
        // With no stored account, the callback gets code 0 and a localized message, and no request
        // is sent.
        if (user == null) {
            if (callback != null) {
                callback.onError(0, context.getString(R.string.toast_no_userinfo), null);
            }
            return;
        }

        if (checkLogin) {
            if (call == null) {
                call = PlatformRequests.checkUser(user.loginid, user.userguid, user.displayname);
            }
            // 已执行过的call需复制后才能再次请求
            if (call != null && call.isExecuted()) {
                call = call.clone();
            }
        }
        else {
            // Outside login-check mode a fresh Call is built each time from the account just read.
            call = PlatformRequests.checkUser(user.loginid, user.userguid, user.displayname);
        }

        // Set callback and call
        new SimpleRequest(context, call, new RequestCallback<JsonObject>() {

            @Override
            public void onSuccess(JsonObject json) {
                if (context != null) {
                    // Every reply is expected to carry both code and desc.
                    int code = json.get("code").getAsInt();
                    String desc = json.get("desc").getAsString();
                    // Code 1 is success. For example, code 1002 goes to onError(200, desc, json)
                    // when checkLogin is false, but opens the logout dialog when it is true.
                    if (code == 1) {
                        if (callback != null) {
                            callback.onSuccess(json);
                        }
                    } else if (!checkLogin) {
                        if (callback != null) {
                            callback.onError(200, desc, json);
                        }
                    } else if (code == 1001 || code == 1002 || code == 1003) {
                        if (!loggingOut) {
                            loggingOut = true;
                            // The false argument makes the dialog non-cancelable, so it closes
                            // only through its button, which logs out.
                            DialogUtils.showAlertDialog(context, desc, context.getString(R.string.login_out), false,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            FrmApplication.getInstance().logout(context);
                                            loggingOut = false;
                                        }
                                    });
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(200, desc, json);
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String msg, JsonObject json) {
                // Request and transport errors pass through unchanged, because automatic error
                // handling is turned off below.
                if (callback != null) {
                    callback.onError(code, msg, json);
                }
            }

        }).setAutoDealError(false).call();
    }

}
