/*
 * Relays one received MQTT message in two ways: as an app-local broadcast carrying the raw text
 * and topic, and as a system notification built from the message's JSON body. The broadcast goes
 * out before any parsing. A body that isn't a JSON object, or that lacks a field, therefore still
 * reaches broadcast listeners, and the failure only skips the notification.
 */
package com.quaralia.workplatform.session;

import android.content.Context;
import android.content.Intent;

import com.quaralia.core.util.misc.NotificationHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * 收到MQTT服务发来的消息
 */
public class MqttMessageDispatcher {

    public static void dispatchMessage(Context context, String topic, MqttMessage message) {
        try {
            Intent intent = new Intent("com.quaralia.mqtt.RECEIVE_MESSAGE");
            intent.putExtra("message", message.toString());
            intent.putExtra("topic", topic);
            // Setting the package limits the broadcast to receivers inside this app.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);

            NotificationHelper helper = new NotificationHelper(context);
            // The body must be a JSON object with string fields typename and title; a missing
            // field gives null here and the resulting exception is caught below.
            JsonObject json = new JsonParser().parse(message.toString()).getAsJsonObject();
            String title = json.get("title").getAsString();
            // The notification's title comes from typename, and its text comes from title.
            helper.setTitle(json.get("typename").getAsString());
            helper.setContent(title);

            helper.show(message.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
