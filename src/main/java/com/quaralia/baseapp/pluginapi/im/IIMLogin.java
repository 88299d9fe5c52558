/*
 * Login contract: account and password login, clearing the account, server info setup, and
 * creating a callback-bound presenter object.
 */
package com.quaralia.baseapp.pluginapi.im;

import android.content.Context;

import com.quaralia.core.net.RequestCallback;

public interface IIMLogin {
    void loginIM(String account, String pwd);

    void clearAccount();

    Object createLoginPresenter(Context context, RequestCallback callback);

    void setSeverInfo(Context context);
}
