// Stand-in for the platform server, written for this project (not the real server): what it tells
// of each added message.
package com.quaralia.stubs.server;

import com.google.gson.JsonObject;

/**
 * Told of every message added to the stand-in's data (by {@link PlatformServer#addMessage} or
 * POST /stub/message), so a push stand-in can publish it over MQTT.
 */
public interface MessageListener {
    /**
     * @param channelId the message-channel-id app param the app subscribes with
     * @param message   the message as listmessagebytype_v7 returns it (messageguid, typeid,
     *                  typename, moduleguid, pushinfo, sendtime, fromusername, istop, isenable, tips)
     */
    void onMessageAdded(String channelId, JsonObject message);
}
