package com.quaralia.mqttshell;

import org.a.a.a.a.q;

public interface MqttCallbackListener {

    void onConnected();

    void onDelivered(DeliveryToken token);

    void onMessageArrived(String topic, q message);

    void onError(Throwable cause);

    void onSubscribed();

    void onDeliveryFailed(DeliveryToken token);

    void onConnectFailed(Throwable cause);

    void onSubscribeFailed();

    void onDisconnectFailed();

    void onDisconnected();

}
