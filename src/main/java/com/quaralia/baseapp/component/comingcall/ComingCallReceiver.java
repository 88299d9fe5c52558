/*
 * Turns phone-state broadcasts into caller-ID banners when the SET_ComingCall setting is "1". It
 * reads the current call state from TelephonyManager and the incoming number from the intent
 * extras. It then passes both straight to a CallerIdPopup, calling its callback directly instead
 * of registering it with TelephonyManager.
 */
package com.quaralia.baseapp.component.comingcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.quaralia.core.storage.KeyValueStore;

/**
 * 来电广播接收器
 *
 */

public class ComingCallReceiver extends BroadcastReceiver {
    /**
     * Created on the first enabled broadcast and reused for later broadcasts delivered to this
     * same receiver object.
     */
    private CallerIdPopup stateListener;

    /**
     * 接收到广播时由系统调用
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"1".equals(KeyValueStore.get("SET_ComingCall"))) {
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // 当前通话状态
        int state = telephonyManager.getCallState();
        // 正在打来电的手机号码
        Bundle bundle = intent.getExtras();
        // Stays empty when the intent has no extras, and becomes null when extras exist but hold
        // no number; in both cases queryContactName returns null and no banner appears.
        String phoneNumber = "";
        if (bundle != null) {
            phoneNumber = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
        }
        if (stateListener == null) {
            stateListener = new CallerIdPopup(context);
        }
        //处理来电状态
        stateListener.onCallStateChanged(state, phoneNumber);
    }

}
