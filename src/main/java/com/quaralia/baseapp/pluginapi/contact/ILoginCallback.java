/*
 * Receives a login attempt's outcome: success flag plus message.
 */
package com.quaralia.baseapp.pluginapi.contact;

public interface ILoginCallback {
    void onLogin(boolean success, String msg);
}
