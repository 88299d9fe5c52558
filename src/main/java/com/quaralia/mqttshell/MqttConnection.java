package com.quaralia.mqttshell;

import org.a.a.a.a.p;

public interface MqttConnection {
    void connect();

    void disconnect() throws p;

    void close() throws p;

    boolean isConnected();
}
