/*
 * Lazily created accessor for the "speech" plugin that defers to the face plugin: an enabled face
 * plugin also enables speech, and while face is enabled its speech handle replaces this plugin's
 * own invoke.
 */
package com.quaralia.baseapp.pluginapi.ifly;

import com.quaralia.baseapp.pluginapi.BasePluginApi;
import com.quaralia.baseapp.pluginapi.IBaseInvoke;

public class SpeechPluginApi extends BasePluginApi<ISpeechHandle> {
    private static SpeechPluginApi instance = null;

    public static SpeechPluginApi getInstance() {
        if (instance == null) {
            instance = new SpeechPluginApi();
        }
        return instance;
    }

    private SpeechPluginApi() {
        super("speech", "com.quaralia.msc.plugin.SpeechInvoke");
    }

    /**
     * 如果人脸识别能用的话，语音也要能用
     */
    @Override
    public void setPluginEnable(boolean enable) {
        // Example: enable false with the face plugin enabled still passes true.
        super.setPluginEnable(enable || IFlyFacePluginAPI.getInstance().pluginEnable());
    }

    /**
     * 优先用人脸识别的语音接口
     */
    @Override
    public IBaseInvoke<ISpeechHandle> getInvoke() {
        if (IFlyFacePluginAPI.getInstance().pluginEnable()) {
            return IFlyFacePluginAPI.getInstance().getInvoke().getHandle().getSpeechHandle();
        }
        return super.getInvoke();
    }

    /**
     * Read from the "speech_appid" config key, separate from the face plugin's appid.
     */
    public String getAppid() {
        return this.getPluginConfigValue("speech_appid");
    }
}
