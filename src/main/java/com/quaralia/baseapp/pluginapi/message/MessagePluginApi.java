/*
 * Lazily created accessor for the "message" plugin, plus public constants for a data-changed
 * broadcast action and an Intent extra key.
 */
package com.quaralia.baseapp.pluginapi.message;

import com.quaralia.baseapp.pluginapi.BasePluginApi;

public class MessagePluginApi extends BasePluginApi<IMessageHandle> {

    private static MessagePluginApi instance = null;
    public static final String DATA_CHANGED_ACTION = "com.quaralia.message.DATA_CHANGED";
    public static final String INTENT_KEY_ACTION_FROM = "ACTION_FROM";

    public static MessagePluginApi getInstance() {
        if (instance == null) {
            instance = new MessagePluginApi();
        }
        return instance;
    }

    /**
     * Fixes the plugin name "message" and its invoke class for the base class.
     */
    private MessagePluginApi() {
        super("message", "com.quaralia.message.plugin.MessageInvoke");
    }
}
