/*
 * Supplies the message plugin's connection, storage and navigation hooks. A single process-wide
 * instance holds the message configuration set from outside, derives an MQTT configuration from it
 * on first request and caches it, and forwards database access and screen opening to the helper
 * and activity classes. setMessageConfig must run before getMqttConfig can return anything.
 * Replacing the message configuration later leaves an already cached MQTT configuration unchanged
 * until setMqttConfig replaces or clears it.
 */
package com.quaralia.message.plugin;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.quaralia.baseapp.pluginapi.message.IMessageHandle;
import com.quaralia.baseapp.pluginapi.message.MessageConfigBean;
import com.quaralia.core.bean.MessageBean;
import com.quaralia.core.ui.app.AppContext;
import com.quaralia.core.util.common.ValidateUtil;
import com.quaralia.core.util.misc.DeviceUtil;
import com.quaralia.message.db.MessageDbOpenHelper;
import com.quaralia.message.view.MessageHistoryActivity;
import com.quaralia.message.view.MessageSetActivity;
import com.quaralia.mqttshell.MqttConfig;
import com.quaralia.mqttshell.TopicSubscription;
import com.quaralia.workplatform.session.AppPathUtil;
import com.quaralia.workplatform.session.AppSession;

import java.util.UUID;

public class MessageHandler implements IMessageHandle {
    private static MessageHandler instance;
    private MqttConfig mqttConfig;
    private MessageConfigBean messageConfig;

    public static MessageHandler getInstance() {
        if (instance == null) {
            instance = new MessageHandler();
        }
        return instance;
    }

    private MessageHandler(){

    }

    @Override
    public MqttConfig getMqttConfig() {
        // A null result is not cached, so a later call tries again once the configuration, user id
        // and server URI are valid.
        if(mqttConfig==null) {
            if (messageConfig == null) {
                return null;
            }
            String clientId = getClientId();
            String server = messageConfig.mqttserveruri;
            if(TextUtils.isEmpty(clientId) || !ValidateUtil.isValidUri(server))
            {
                return null;
            }
            String username = this.messageConfig.username;
            String password = this.messageConfig.password;
            // There is one topic per user: userguid "u1" subscribes to "topic-common-message-u1",
            // with its QoS 1 at the same index in topicQos.
            String[] topicFilters = new String[]{"topic-common-message-" + AppSession.getInstance().getAccount().userguid};
            int[] topicQos = new int[]{1};
            mqttConfig = new MqttConfig(server, clientId, username, password);
            mqttConfig.setStorePath(AppPathUtil.getStoragePath() + "mqtt/");
            mqttConfig.setCleanSession(true);
            mqttConfig.setSubscription(new TopicSubscription(topicFilters, topicQos));
            mqttConfig.getGroupIds().add(AppSession.getInstance().getAccount().userguid);
        }
        return mqttConfig;
    }

    @Override
    public void setMqttConfig(MqttConfig mqttConfig) {
        this.mqttConfig=mqttConfig;
    }

    @Override
    public void setMessageConfig(MessageConfigBean messageConfig) {
        this.messageConfig=messageConfig;
    }

    @Override
    public MessageConfigBean getMessageConfig() {
        return this.messageConfig;
    }

    @Override
    public SQLiteOpenHelper getDBHelper() {
        return MessageDbOpenHelper.getInstance();
    }

    @Override
    public void disconnectDb() {
        MessageDbOpenHelper.closeDb();
    }

    @Override
    public void goMessageHistoryActivity(Context context, MessageBean data) {
        MessageHistoryActivity.go(context
                , data.typeid
                , data.typename
                , data.moduleguid);
    }

    @Override
    public void goMessageSetActivity(Activity context, String typeId, int requestCode) {
        MessageSetActivity.go(context,typeId,requestCode);
    }

    /**
     * Joins the user id and the device id with "_", falling back to a random UUID when no device
     * id is available. It returns null when there is no user id, which makes getMqttConfig give
     * up. A UUID fallback differs on every call, which matters only when the cached MQTT
     * configuration is rebuilt.
     */
    private String getClientId() {
        String userguid = AppSession.getInstance().getAccount().userguid;
        if (TextUtils.isEmpty(userguid)) {
            return null;
        }
        // 使用设备标识
        String clientId = DeviceUtil.getDeviceId(AppContext.getContext());
        // 若取不到，就用UUID
        if (TextUtils.isEmpty(clientId)) {
            clientId = UUID.randomUUID().toString();
        }
        return userguid + "_" + clientId;
    }
}
