/*
 * Wraps the shared Paho asynchronous client to connect, subscribe and disconnect, and forwards
 * each outcome to an MqttCallbackListener. Every asynchronous call passes an MqttEvent whose type
 * code tags the action (1 for connect, 3 for subscribe, 4 for disconnect). This object is both the
 * action listener and the client callback, so onSuccess and onFailure dispatch on that code. After
 * a successful connect the configured topics are subscribed automatically. After a successful
 * disconnect the client is closed and the shared instance released, so a new connection builds a
 * fresh client.
 */
package com.quaralia.mqttshell;

import android.util.Log;

import com.quaralia.mqttshell.log.FileLogger;

import java.io.FileNotFoundException;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttShellConnection implements MqttConnection, IMqttActionListener, MqttCallback {

    MqttConfig config;
    MqttCallbackListener callback;

    MqttClientPersistence persistence;
    MqttShellClient client;

    MqttConnectOptions connectOptions;

    public MqttShellConnection(MqttConfig mqttConfig, MqttCallbackListener callback) throws MqttException {
        this.config = mqttConfig;
        this.callback = callback;

        persistence = new MemoryPersistence();
        // Reuses the process-wide client if one exists, so its server URI and client id come from
        // whichever config created it first. setCallback then points that client's message and
        // connection-lost events at this object.
        client = MqttShellClient.getInstance(mqttConfig.getServerUri(), mqttConfig.getClientId(), persistence);
        client.setCallback(this);

        connectOptions = new MqttConnectOptions();
        connectOptions.setCleanSession(mqttConfig.isCleanSession());
        connectOptions.setUserName(mqttConfig.getUserName());
        // getPassword() must not return null, or toCharArray throws before the options are
        // complete.
        connectOptions.setPassword(mqttConfig.getPassword().toCharArray());
        connectOptions.setKeepAliveInterval(mqttConfig.getKeepAliveInterval());
    }

    @Override
    public void connect() {

        try {
            logMessage("");
            // Returns at once; the result arrives later in onSuccess or onFailure, tagged with
            // event type 1. Only exceptions thrown while starting the attempt reach the catch
            // below and go to onError.
            client.connect(connectOptions, new MqttEvent(1, null), this);

        } catch (Exception e) {
            logMessage("");
            e.printStackTrace();
            callback.onError(e);
        }
    }

    @Override
    public void close() throws MqttException {
        // Drops the connection without waiting, frees the client's resources, then clears the
        // shared instance so the next getInstance creates a new client.
        client.disconnectForcibly();
        client.close();
        client.release();
    }

    @Override
    public void disconnect() throws MqttException {
        logMessage("");
        // Asynchronous: closing and releasing the client happen later in onSuccess for event type
        // 4, not here.
        client.disconnect(new MqttEvent(4, null), this);

        logMessage("");
    }

    @Override
    public boolean isConnected() {
        if (client == null)
            return false;
        return client.isConnected();
    }

    /* 断开连接回调 */
    @Override
    public void connectionLost(Throwable cause) {
        // A dropped connection is reported through onConnectFailed, before the client's creation
        // time is logged.
        callback.onConnectFailed(cause);

        logMessage("" + client.createTime);
        cause.printStackTrace();
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        // Every incoming message goes straight to the listener; logging happens afterwards and
        // only when it is enabled.
        callback.onMessageArrived(topic, message);

        logMessage("" + topic + " - " + message.toString());
    }

    public void subscribe(String[] topic, int[] qos) throws MqttException {
        // topic and qos are parallel arrays, with one QoS level per topic at the same index. The
        // outcome comes back as event type 3.
        client.subscribe(topic, qos, new MqttEvent(3, null), this);
    }

    /* 消息传递完成，ack已收到，或者连接成功回调 */
    @Override
    public void onSuccess(IMqttToken token) {
        Object obj = token.getUserContext();
        // Tokens whose user context is not an MqttEvent are ignored.
        if (obj instanceof MqttEvent) {
            MqttEvent event = (MqttEvent) obj;
            if (event.type == 1) {
                callback.onConnected();

                logMessage("" + client.createTime);
                logMessage("clientid - " + client.getClientId() + " hostUri - " + client.getServerURI());

                // Subscription starts only after the connect token succeeds. A subscribe error
                // thrown at once is logged and not passed to the listener.
                if (config.subscription != null) {
                    try {
                        subscribe(config.getSubscription().topics, config.getSubscription().getQos());
                    } catch (MqttException e) {
                        logMessage("主题订阅错误");
                        e.printStackTrace();
                    }
                }
            } else if (event.type == 2) {
                // Type 2 hands its payload to the delivery callback.
                callback.onDelivered(event.payload);
                logMessage("消息发送成功");
            } else if (event.type == 3) {
                callback.onSubscribed();
            } else if (event.type == 4) {
                logMessage("");
                callback.onDisconnected();

                try {
                    // close may throw, but release sits in finally, so the shared instance is
                    // cleared after every successful disconnect.
                    client.close();
                } catch (MqttException e) {

                    e.printStackTrace();
                } finally {
                    client.release();
                }
            }
        }
    }


    /* 无法传递消息，或连接尝试失败，或断开连接失败回调 */
    @Override
    public void onFailure(IMqttToken token, Throwable cause) {
        // Uses the same type codes as onSuccess to choose which failure callback runs. The stack
        // trace is printed in every case, even for tokens without an MqttEvent.
        Object obj = token.getUserContext();
        if (obj instanceof MqttEvent) {
            MqttEvent event = (MqttEvent) obj;
            if (event.type == 1) {
                logMessage("");
                callback.onError(cause);
            } else if (event.type == 2) {
                logMessage("");
                callback.onDeliveryFailed(event.payload);
            } else if (event.type == 3) {
                logMessage("主题订阅失败");
                callback.onSubscribeFailed();
            } else if (event.type == 4) {
                logMessage("客户端断开失败");
                callback.onDisconnectFailed();
            }
        }
        cause.printStackTrace();
    }

    /* 消息发布回调 */
    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {

    }

    public void logMessage(String msg) {
        // Writes only when logging is enabled in the config, to both Logcat and the file at the
        // configured log path. A missing log file is printed, not thrown.
        if (!config.isLogEnabled()) {
            return;
        }

        try {
            String str = "[acme-mqtt] - " + msg;
            Log.i(getClass().getName(), str);
            FileLogger.write(config.getLogPath(), str);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}
