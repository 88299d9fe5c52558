/*
 * Handle contract for the "qimvideo" plugin: TBSDK init, reset and state check, plus navigation to
 * meeting list and call screens.
 */
package com.quaralia.baseapp.pluginapi.im;

import android.content.Context;

public interface IBAVideoHandle {
    void initTBSDK();

    void resetTBSDK();

    boolean isTBSDKInit();

    void goBAMeetingListActivity(Context context, Boolean isVideo);

    void goBAMeetingListActivity(Context context);

    void goBAAVCallActivity(Context context, String phone, Boolean isVideo, Boolean isCaller, int roomID);
}
