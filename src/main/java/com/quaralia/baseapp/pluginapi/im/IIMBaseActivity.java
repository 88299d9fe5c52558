/*
 * Presenter contract for an IM base screen: lifecycle hooks, message status setup, and IM login
 * with a callback.
 */
package com.quaralia.baseapp.pluginapi.im;

import com.quaralia.core.net.RequestCallback;

public interface IIMBaseActivity {
    void registerBC();

    void unRegisterBC();

    void onBaseResume();

    void onBaseStop();

    void setOnLoginListener(RequestCallback callback);

    void initMsgStatus();

    void doLoginIM();

}
