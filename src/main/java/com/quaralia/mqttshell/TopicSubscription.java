/*
 * Holds parallel arrays of topic filters and QoS levels, which are subscribed after connecting.
 */
package com.quaralia.mqttshell;

public class TopicSubscription {

    String[] topics;
    int[] qos;

    public TopicSubscription(String[] topics, int[] qos) {
        this.topics = topics;
        this.qos = qos;
    }

    public int[] getQos() {
        return qos;
    }
}
