/*
 * Contract for syncing users and organization units, with state queries and JSON list handlers;
 * results reach the nested SynOrgListener as completion or failure with a message.
 */
package com.quaralia.baseapp.pluginapi.contact;

import com.google.gson.JsonObject;

public interface ISynOrgPresenter {
    void startSynAll();

    void startSyn();

    boolean isSynAll();

    boolean isSyning();

    void requestAllUser();

    void requestAllOu();

    void requestMakeUser();

    void requestMakeOu();

    void dealUserList(JsonObject jsonObject);

    void dealOuList(JsonObject jsonObject);

    void setSynOrgListener(SynOrgListener synOrgListener);

    void updateSynTime();

    interface SynOrgListener {
        void onComplete();
        void onFail(String msg);
    }
}
