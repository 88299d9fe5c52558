package com.quaralia.mqttshell;

import android.util.Log;

import com.quaralia.mqttshell.log.FileLogger;

import java.io.FileNotFoundException;

import org.a.a.a.a.c_2;
import org.a.a.a.a.e;
import org.a.a.a.a.g;
import org.a.a.a.a.k;
import org.a.a.a.a.m;
import org.a.a.a.a.n;
import org.a.a.a.a.p;
import org.a.a.a.a.q;

public class MqttShellConnection implements MqttConnection, c_2, k {

    MqttConfig config;
    MqttCallbackListener callback;

    m persistence;
    MqttShellClient client;

    n connectOptions;

    public MqttShellConnection(MqttConfig mqttConfig, MqttCallbackListener callback) throws p {
        this.config = mqttConfig;
        this.callback = callback;

        persistence = new org.a.a.a.a.c.a_2();
        client = MqttShellClient.getInstance(mqttConfig.getServerUri(), mqttConfig.getClientId(), persistence);
        client.a(this);

        connectOptions = new n();
        connectOptions.a(mqttConfig.isCleanSession());
        connectOptions.a(mqttConfig.getUserName());
        connectOptions.a(mqttConfig.getPassword().toCharArray());
        connectOptions.b(mqttConfig.getKeepAliveInterval());
    }

    @Override
    public void connect() {

        try {
            logMessage("");
            client.a(connectOptions, new MqttEvent(1, null), this);

        } catch (Exception e) {
            logMessage("");
            e.printStackTrace();
            callback.onError(e);
        }
    }

    @Override
    public void close() throws p {
        client.c();
        client.g();
        client.release();
    }

    @Override
    public void disconnect() throws p {
        logMessage("");
        client.a(new MqttEvent(4, null), this);

        logMessage("");
    }

    @Override
    public boolean isConnected() {
        if (client == null)
            return false;
        return client.d();
    }

    /* 断开连接回调 */
    @Override
    public void a(Throwable cause) {
        callback.onConnectFailed(cause);

        logMessage("" + client.createTime);
        cause.printStackTrace();
    }

    @Override
    public void a(String topic, q message) {
        callback.onMessageArrived(topic, message);

        logMessage("" + topic + " - " + message.toString());
    }

    public void subscribe(String[] topic, int[] qos) throws p {
        client.a(topic, qos, new MqttEvent(3, null), this);
    }

    /* 消息传递完成，ack已收到，或者连接成功回调 */
    @Override
    public void a(g token) {
        Object obj = token.b();
        if (obj instanceof MqttEvent) {
            MqttEvent event = (MqttEvent) obj;
            if (event.type == 1) {
                callback.onConnected();

                logMessage("" + client.createTime);
                logMessage("clientid - " + client.b() + " hostUri - " + client.f());

                if (config.subscription != null) {
                    try {
                        subscribe(config.getSubscription().topics, config.getSubscription().getQos());
                    } catch (p e) {
                        logMessage("主题订阅错误");
                        e.printStackTrace();
                    }
                }
            } else if (event.type == 2) {
                callback.onDelivered(event.payload);
                logMessage("消息发送成功");
            } else if (event.type == 3) {
                callback.onSubscribed();
            } else if (event.type == 4) {
                logMessage("");
                callback.onDisconnected();

                try {
                    client.g();
                } catch (p e) {

                    e.printStackTrace();
                } finally {
                    client.release();
                }
            }
        }
    }


    /* 无法传递消息，或连接尝试失败，或断开连接失败回调 */
    @Override
    public void a(g token, Throwable cause) {
        Object obj = token.b();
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
    public void a(e token) {

    }

    public void logMessage(String msg) {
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
