/*
 * Settings holder whose fields are package-visible, so classes in this package can change values
 * that have no setter, such as logEnabled and groupIds. Only the constructor sets the server and
 * the credentials. The remaining fields start at Java defaults, except keepAliveInterval at 60 and
 * groupIds as an empty list.
 */
package com.quaralia.mqttshell;

import java.util.ArrayList;
import java.util.List;

/**
 * MQTT 连接配置：服务器地址、客户端 id、用户名密码、会话、心跳、订阅主题与日志
 */
public class MqttConfig {

    String serverUri;
    String clientId;
    String userName;
    String password;
    String storePath;
    boolean cleanSession;
    int keepAliveInterval = 60;
    boolean logEnabled;
    TopicSubscription subscription;
    List<String> groupIds = new ArrayList<>();

    public MqttConfig(String serverUri, String clientId, String userName, String password) {
        this.serverUri = serverUri;
        this.clientId = clientId;
        this.userName = userName;
        this.password = password;
    }

    public String getServerUri() {
        return serverUri;
    }

    public String getClientId() {
        return clientId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public void setStorePath(String storePath) {
        this.storePath = storePath;
    }

    public boolean isCleanSession() {
        return cleanSession;
    }

    public void setCleanSession(boolean cleanSession) {
        this.cleanSession = cleanSession;
    }

    public int getKeepAliveInterval() {
        return keepAliveInterval;
    }

    public TopicSubscription getSubscription() {
        return subscription;
    }

    public void setSubscription(TopicSubscription subscription) {
        this.subscription = subscription;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    /**
     * 日志文件，在 storePath 下
     */
    public String getLogPath() {
        // storePath is joined with no separator, so it must end with one: "/data/mqtt/" gives
        // "/data/mqtt/mqtt.log".
        return storePath + "mqtt.log";
    }

    /**
     * 收消息的用户 id
     */
    public List<String> getGroupIds() {
        // Returns the live list, so callers that add ids change this config.
        return groupIds;
    }
}
