/*
 * Receives the connection, subscription, delivery, message and error events from
 * MqttShellConnection. Each method matches one success or failure outcome of an asynchronous MQTT
 * action. onConnectFailed also reports a lost connection.
 */
package com.quaralia.mqttshell;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public interface MqttCallbackListener {

    void onConnected();

    void onDelivered(DeliveryToken token);

    void onMessageArrived(String topic, MqttMessage message);

    void onError(Throwable cause);

    void onSubscribed();

    void onDeliveryFailed(DeliveryToken token);

    void onConnectFailed(Throwable cause);

    void onSubscribeFailed();

    void onDisconnectFailed();

    void onDisconnected();

}
