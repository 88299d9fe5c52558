/*
 * Contract for the IM plugin handle: reports its IM type, hands out login, base screen, recent and
 * send-to presenters, toggles notification and earphone settings, and opens chat and contact
 * screens.
 */
package com.quaralia.baseapp.pluginapi.im;

import android.content.Context;

import java.util.List;

public interface IIMHandle {
    int getIMType();

    IIMLogin getLoginPresenter();

    void synGroups();

    void logout();

    void logoutOnNoResponse();

    void setNotifyVibrate(boolean isOpen);

    void setNotifySound(boolean isOpen);

    boolean getVoiceEarphoneOpen();

    void setVoiceEarphone(boolean isOpen);

    IIMBaseActivity getBaseActivityPresenter(Context context);

    IIMRecent getRecentPresenter(Context context);

    IIMSendTo getSendToPresenter();

    void goChatToDiscussActivity(Context context, String spaceid);

    void goChatToGroupActivity(Context context, String spaceid);

    void goChatToPersonActivity(Context context, String spaceid);

    void goContactDiscussListActivity(Context context);

    void goContactFriendActivity(Context context);

    void goContactFriendInviteActivity(Context context);

    void goContactGroupListActivity(Context context);

    void goMassMsgListActivity(Context context);

    void clearAllMsgHistory(Context context);

    /**
     * Returns a raw List whose element type this contract does not fix; type is a boxed Integer.
     */
    List getContactList(Context context, String orgId, Integer type);
}
