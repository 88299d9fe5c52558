/*
 * Message plugin handle contract: opens settings and history screens, stores and returns the
 * message and MQTT configurations, and exposes the SQLite helper plus a call to disconnect the
 * database.
 */
package com.quaralia.baseapp.pluginapi.message;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.quaralia.core.bean.MessageBean;
import com.quaralia.mqttshell.MqttConfig;

public interface IMessageHandle {
    void goMessageSetActivity(Activity activity, String flagstype, int requestcode);

    void goMessageHistoryActivity(Context context, MessageBean messagebean);

    void setMessageConfig(MessageConfigBean messageconfig);

    MessageConfigBean getMessageConfig();

    void setMqttConfig(MqttConfig mqttConfig);

    MqttConfig getMqttConfig();

    SQLiteOpenHelper getDBHelper();

    void disconnectDb();
}
