/*
 * Send-to contract: choose a friend, group or discussion with a request code, check the returned
 * data, and build send Intents for each target kind.
 */
package com.quaralia.baseapp.pluginapi.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface IIMSendTo {
    void chooseFriend(Activity activity, int request);

    void chooseGroup(Activity activity, int request);

    void chooseDiscuss(Activity activity, int request);

    /**
     * Reports the choice found in data through the listener's person or group method.
     */
    void checkGroupOrPersonSend(Intent data, ISendToCheckListener listener);

    interface ISendToCheckListener {
        void sendToPerson(String userId);

        void sendToGroup(String groupId, String groupName);
    }

    Intent getSendToPersonIntent(Context context, String userid, String realname);

    Intent getSendToGroupIntent(Context context, String groupid, String groupName);

    Intent getSendToDiscussIntent(Context context, String groupid, String groupName);
}
