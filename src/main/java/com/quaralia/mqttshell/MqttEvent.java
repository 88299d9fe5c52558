package com.quaralia.mqttshell;

/**
 * 异步操作的上下文：type 1 连接，2 发送，3 订阅，4 断开；payload 为发送的消息
 */
public class MqttEvent {

    int type;
    DeliveryToken payload;

    /**
     * type is not checked against the values 1 to 4.
     */
    public MqttEvent(int type, DeliveryToken payload) {
        this.type = type;
        this.payload = payload;
    }
}
