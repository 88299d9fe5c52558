// Stand-in for the platform server, written for this project (not the real server): the push of
// added messages over MQTT.
package com.quaralia.stubs.server;

import com.google.gson.JsonObject;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Publishes each added message, as the platform's push does, to every user's topic
 * (topic-common-message-{userguid}) on the broker at the given URI, at QoS 1, unless its type is
 * set to do-not-disturb (isenable 0, setisenable_v7): that message is only listed. The payload is
 * the message as the message endpoints list it, with its pushinfo title also at the top ("title").
 * Signs in to the broker as the app does: -Dplatform.mqtt.user / -Dplatform.mqtt.password.
 */
public class MqttPublisher implements MessageListener {
    private final DataStore data;
    private final String uri;

    public MqttPublisher(DataStore data, String uri) {
        this.data = data;
        this.uri = uri;
    }

    @Override
    public void onMessageAdded(String channelId, JsonObject message) {
        if (DataStore.i(message, "isenable", 1) == 0) return;
        JsonObject push = message.deepCopy();
        push.addProperty("title", DataStore.s(message.getAsJsonObject("pushinfo"), "title"));
        byte[] payload = push.toString().getBytes(StandardCharsets.UTF_8);
        try {
            MqttClient client = new MqttClient(uri, channelId + "-" + UUID.randomUUID(), new MemoryPersistence());
            MqttConnectOptions options = new MqttConnectOptions();
            options.setUserName(System.getProperty("platform.mqtt.user", "msgclient"));
            options.setPassword(System.getProperty("platform.mqtt.password", "MESSAGE_PASSWORD_PLACEHOLDER").toCharArray());
            client.connect(options);
            for (JsonObject user : data.users) {
                client.publish("topic-common-message-" + DataStore.s(user, "userguid"), payload, 1, false);
            }
            client.disconnect();
            client.close();
        } catch (MqttException e) {
            System.err.println("MQTT publish to " + uri + " failed: " + e);
        }
    }
}
