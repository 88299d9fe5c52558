/*
 * A started service that does no work itself; START_STICKY asks the system to restart it after
 * killing it.
 */
package com.quaralia.baseapp.component.comingcall;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 来电提醒服务：来电提醒开启时由设置页启动、关闭时停止，使应用保持运行；
 * 来电由ComingCallReceiver接收，CallerIdPopup显示来电人
 */
public class ComingCallService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service can only be started and stopped.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 被系统结束后重新启动
        return START_STICKY;
    }
}
