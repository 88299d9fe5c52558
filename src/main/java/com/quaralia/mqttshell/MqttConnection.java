/*
 * Lifecycle contract for an MQTT connection: connect, disconnect, close, and checking whether it
 * is connected.
 */
package com.quaralia.mqttshell;

import org.eclipse.paho.client.mqttv3.MqttException;

public interface MqttConnection {
    void connect();

    void disconnect() throws MqttException;

    void close() throws MqttException;

    boolean isConnected();
}
