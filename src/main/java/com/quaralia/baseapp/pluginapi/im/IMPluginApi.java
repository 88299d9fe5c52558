/*
 * Single accessor for the IM plugin, registered under two alternative names with matching invoke
 * classes; on creation it records which one is active as an int type that BAVideoPluginApi checks.
 */
package com.quaralia.baseapp.pluginapi.im;

import com.quaralia.baseapp.pluginapi.BasePluginApi;

public class IMPluginApi extends BasePluginApi<IIMHandle> {
    private static volatile IMPluginApi instance = null;
    public static final int IM_TYPE_BIGANT = 0;
    public static final int IM_TYPE_FASTMSG = 1;
    /**
     * Stays -1 when the plugin is disabled or its name matches neither; fixed once the instance is
     * created.
     */
    private int type;

    public static IMPluginApi getInstance() {
        if (instance == null) {
            // Double-checked creation: setType runs once, before the new instance is published.
            synchronized (IMPluginApi.class) {
                if (instance == null) {
                    IMPluginApi api = new IMPluginApi();
                    api.setType();
                    instance = api;
                }
            }
        }
        return instance;
    }

    private IMPluginApi() {
        super("fastmsg|qim", "com.quaralia.im.plugin.IMInvoke|com.epointqim.im.v7.plugin.BAInvoke");
    }

    private void setType() {
        // Example: enabled with name "qim" yields IM_TYPE_BIGANT, 0; disabled yields -1.
        int type = -1;
        if (this.pluginEnable()) {
            if ("fastmsg".equals(getPluginName())) {
                type = IM_TYPE_FASTMSG;
            } else if ("qim".equals(getPluginName())) {
                type = IM_TYPE_BIGANT;
            }
        }
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

}
