/*
 * Starts ComingCallService once the device finishes booting, but only when the stored
 * SET_ComingCall setting is "1". It then passes every received intent, boot or not, to an optional
 * OnReceiveListener given through the constructor.
 */
package com.quaralia.baseapp.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaralia.baseapp.component.comingcall.ComingCallService;
import com.quaralia.core.storage.KeyValueStore;

/**
 * 广播接收者
 */
public class FrmBroadcastReceiver extends BroadcastReceiver
{
    private OnReceiveListener listener;

    /**
     * No-argument form, which the system needs to create receivers declared in the manifest; such
     * instances have no listener and only run the boot check.
     */
    public FrmBroadcastReceiver() {
    }

    public FrmBroadcastReceiver(OnReceiveListener onReceiveListener) {
        listener = onReceiveListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //开机启动监听来电服务
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && "1".equals(KeyValueStore.get("SET_ComingCall"))) {
            Intent service = new Intent(context, ComingCallService.class);
            context.startService(service);
        }
        // The listener runs after the boot check, so a boot intent can both start the service and
        // reach the listener.
        if (listener != null) {
            listener.onReceive(context, intent);
        }
    }

    public interface OnReceiveListener {
        void onReceive(Context context, Intent intent);
    }
}
