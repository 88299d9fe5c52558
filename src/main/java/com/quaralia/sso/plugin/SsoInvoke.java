package com.quaralia.sso.plugin;

import android.content.Context;

import com.quaralia.baseapp.pluginapi.IBaseInvoke;
import com.quaralia.baseapp.pluginapi.sso.ISsoHandle;

/**
 * Entry of the sso plugin, loaded by SsoPluginApi through its static getInstance.
 */
public class SsoInvoke implements IBaseInvoke<ISsoHandle> {

    /**
     * Created on the first getInstance call. The null check is not synchronized.
     */
    private static SsoInvoke invokeApi = null;

    public static SsoInvoke getInstance() {
        if (invokeApi == null) {
            invokeApi = new SsoInvoke();
        }
        return invokeApi;
    }

    private SsoInvoke() {
    }

    private ISsoHandle presenter;

    @Override
    public ISsoHandle getHandle() {
        // Falls back to the OAuth handle unless setHandle supplied another.
        if (presenter == null) {
            presenter = SsoHandleImpl.getInstance();
        }
        return presenter;
    }

    @Override
    public void setHandle(ISsoHandle handle) {
        // Passing null here makes the next getHandle fall back to SsoHandleImpl again.
        presenter = handle;
    }

    @Override
    public String getVersion() {
        return "1.0.0";
    }

    @Override
    public void init(Context context) {

    }
}
