/*
 * Runs as a started Android service that owns one MQTT connection. onStartCommand gets the MQTT
 * config from the message plugin and connects when there is no live connection. onMessageArrived
 * passes common-message topics to MqttMessageDispatcher, but only when the logged-in account is in
 * the configured groups. onDestroy tears the connection down on a separate thread, and the static
 * start and stop helpers send the intents that drive this lifecycle.
 */
package com.quaralia.baseapp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.quaralia.baseapp.pluginapi.message.MessagePluginApi;
import com.quaralia.mqttshell.MqttCallbackListener;
import com.quaralia.mqttshell.MqttConfig;
import com.quaralia.mqttshell.MqttConnection;
import com.quaralia.mqttshell.MqttShellConnection;
import com.quaralia.mqttshell.DeliveryToken;
import com.quaralia.workplatform.session.AppSession;
import com.quaralia.workplatform.session.MqttMessageDispatcher;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * MQTT 服务：
 * （1）在 Service 生命周期方法中，初始化 mqttClient 对象并维护其连接状态，销毁时断开或关闭连接；
 * （2）实现 onMessageArrived 等回调方法，对 MQTT 消息进行处理。
 *
 */
public class MqttService
        extends Service
        implements MqttCallbackListener {

    /**
     * Created in onStartCommand and released on a worker thread after onDestroy.
     */
    MqttConnection mqttClient;
    /**
     * Keeps the last config it got, so a later start reuses it when the plugin has no invoke;
     * isCurrentUserInGroup reads it.
     */
    MqttConfig mqttConfig;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on a new thread, so onDestroy returns without waiting for the disconnect or close.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mqttClient != null) {
                    try {
                        // A connected client is disconnected, and one that is not connected is
                        // closed instead.
                        if (mqttClient.isConnected()) {
                            mqttClient.disconnect();
                        } else {
                            mqttClient.close();
                        }
                        // This runs only when disconnect or close did not throw; after an
                        // exception the reference is kept.
                        mqttClient = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start commands leave a live connection alone; only a missing or disconnected
        // client is rebuilt.
        if (mqttClient == null || !mqttClient.isConnected()) {
            try {
                // 初始化 MQTT 配置类
                if (MessagePluginApi.getInstance().getInvoke() != null) {
                    mqttConfig = MessagePluginApi.getInstance().getInvoke().getHandle().getMqttConfig();
                }
                if (mqttConfig != null) {
                    // 初始化 MqttClient 对象并连接到服务器
                    mqttClient = new MqttShellConnection(mqttConfig, this);
                    if (!mqttClient.isConnected()) {
                        mqttClient.connect();
                    }
                }
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand again and reconnects.
        return START_STICKY;
    }

    /**
     * Expects mqttConfig to be set, because its group ids are read without a null check; it is
     * true only when an account exists and its userguid is in those group ids.
     */
    public boolean isCurrentUserInGroup() {
        return AppSession.getInstance().getAccount() != null &&
                mqttConfig.getGroupIds().contains(AppSession.getInstance().getAccount().userguid);
    }

    @Override
    public void onMessageArrived(
            String topic,
            MqttMessage mqttMessage) {
        // 只有当前用户属于配置的分组时，消息才被处理
        if (topic.startsWith("topic-common-message-") && isCurrentUserInGroup()) {
            // Hands on this service as the context, along with the raw topic and message.
            MqttMessageDispatcher.dispatchMessage(this, topic, mqttMessage);
        }
    }

    /**
     * This callback and the others below have empty bodies, so errors, connect, subscribe and
     * delivery events are ignored.
     */
    @Override
    public void onError(Throwable err) {

    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onConnectFailed(Throwable err) {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onDisconnectFailed() {

    }

    @Override
    public void onSubscribed() {

    }

    @Override
    public void onSubscribeFailed() {

    }

    @Override
    public void onDelivered(DeliveryToken deliveryToken) {

    }

    @Override
    public void onDeliveryFailed(DeliveryToken deliveryToken) {

    }

    // 启动 MQTT Service
    public static void start(Context context) {
        // Each start reaches onStartCommand, which reconnects only when needed.
        Intent intent = new Intent(context, MqttService.class);
        context.startService(intent);
    }

    // 停止 MQTT Service
    public static void stop(Context context) {
        // Stopping the service leads to onDestroy, which releases the client.
        Intent intent = new Intent(context, MqttService.class);
        context.stopService(intent);
    }
}
