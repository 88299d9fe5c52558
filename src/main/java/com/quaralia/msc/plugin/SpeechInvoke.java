/*
 * Plugin entry point for speech. It is a lazily created instance that initializes the speech SDK
 * with the app id from SpeechPluginApi and supplies the speech handle. getHandle builds a default
 * SpeechHandleImpl on first use unless setHandle has already installed another, and setHandle can
 * replace it later.
 */
package com.quaralia.msc.plugin;

import android.content.Context;

import com.quaralia.baseapp.pluginapi.IBaseInvoke;
import com.quaralia.baseapp.pluginapi.ifly.ISpeechHandle;
import com.quaralia.baseapp.pluginapi.ifly.SpeechPluginApi;
import com.iflytek.cloud.SpeechUtility;

public class SpeechInvoke implements IBaseInvoke<ISpeechHandle> {

    private ISpeechHandle presenter;

    private static SpeechInvoke invokeApi;

    /**
     * Created on the first call; later calls return the same object.
     */
    public static SpeechInvoke getInstance() {
        if (invokeApi == null)
            invokeApi = new SpeechInvoke();
        return invokeApi;
    }

    @Override
    public void init(Context context) {
        SpeechUtility.createUtility(context, "appid=" + SpeechPluginApi.getInstance().getAppid());
    }

    @Override
    public ISpeechHandle getHandle() {
        // A handle installed through setHandle takes priority over the default.
        if (presenter == null) {
            presenter = new SpeechHandleImpl();
        }
        return presenter;
    }

    @Override
    public void setHandle(ISpeechHandle implHandle) {
        presenter = implHandle;
    }

    @Override
    public String getVersion() {
        return "1.0.3";
    }

}
