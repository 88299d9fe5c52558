package com.quaralia.mqttshell;

import java.util.Date;

import org.a.a.a.a.h;
import org.a.a.a.a.m;
import org.a.a.a.a.p;

public class MqttShellClient extends h {

    private static MqttShellClient instance = null;

    public long createTime = new Date().getTime();

    public static synchronized MqttShellClient getInstance(String serverURI, String clientId, m persistence) throws p {
        if (instance == null) {
            instance = new MqttShellClient(serverURI, clientId, persistence);
        }
        return instance;
    }

    public void release() {
        instance = null;
    }

    private MqttShellClient(String serverURI, String clientId, m persistence) throws p {
        super(serverURI, clientId, persistence);
    }

}
