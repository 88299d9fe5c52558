/*
 * Single lazily created accessor for the "iflyface" plugin, typed to IIFlyFaceHandle;
 * SpeechPluginApi reads its enabled state and its handle.
 */
package com.quaralia.baseapp.pluginapi.ifly;

import com.quaralia.baseapp.pluginapi.BasePluginApi;

/**
 * 人脸接口
 */
public class IFlyFacePluginAPI extends BasePluginApi<IIFlyFaceHandle> {
    private static IFlyFacePluginAPI instance = null;

    public static IFlyFacePluginAPI getInstance() {
        if (instance == null) {
            instance = new IFlyFacePluginAPI();
        }
        return instance;
    }

    private IFlyFacePluginAPI() {
        super("iflyface", "com.quaralia.iflyface.plugin.IflyfaceInvoke");
    }

    /**
     * Reads the "iflyface_appid" value from this plugin's configuration through the base class.
     */
    public String getAppid() {
        return this.getPluginConfigValue("iflyface_appid");
    }
}
