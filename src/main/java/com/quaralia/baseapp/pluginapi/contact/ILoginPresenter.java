/*
 * Login contract from a contact plugin: two login overloads, one with an extra string map, both
 * report through ILoginCallback; ISsoHandle is attached via setTokenPresenter.
 */
package com.quaralia.baseapp.pluginapi.contact;

import android.view.View;

import com.quaralia.baseapp.pluginapi.sso.ISsoHandle;

import java.util.Map;

public interface ILoginPresenter{

    void setAppParamListener(View appParamView);

    void login(String username, String pwd, ILoginCallback callback);

    void login(String username, String pwd, Map<String, String> map, ILoginCallback callback);

    void clearUserInfo();

    void setTokenPresenter(ISsoHandle tokenPresenter);

    void initFaceLoginView(String userName);
}
