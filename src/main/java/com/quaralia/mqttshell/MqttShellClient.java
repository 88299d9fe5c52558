/*
 * One shared Paho asynchronous client for the whole process, created lazily and stamped with its
 * creation time so that log lines can tell successive clients apart.
 */
package com.quaralia.mqttshell;

import java.util.Date;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttException;

public class MqttShellClient extends MqttAsyncClient {

    private static MqttShellClient instance = null;

    public long createTime = new Date().getTime();

    /**
     * Only the first call builds the client; later calls return that same client and ignore their
     * arguments until release clears it.
     */
    public static synchronized MqttShellClient getInstance(String serverURI, String clientId, MqttClientPersistence persistence) throws MqttException {
        if (instance == null) {
            instance = new MqttShellClient(serverURI, clientId, persistence);
        }
        return instance;
    }

    /**
     * Clears only the shared reference, so the next getInstance builds a new client.
     */
    public void release() {
        instance = null;
    }

    private MqttShellClient(String serverURI, String clientId, MqttClientPersistence persistence) throws MqttException {
        super(serverURI, clientId, persistence);
    }

}
