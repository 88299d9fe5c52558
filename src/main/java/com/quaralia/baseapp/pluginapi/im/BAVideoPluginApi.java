/*
 * Lazily created accessor for the "qimvideo" plugin; it can only be enabled when IMPluginApi
 * resolved its type to IM_TYPE_BIGANT.
 */
package com.quaralia.baseapp.pluginapi.im;

import com.quaralia.baseapp.pluginapi.BasePluginApi;

public class BAVideoPluginApi extends BasePluginApi<IBAVideoHandle> {

    private static BAVideoPluginApi instance = null;

    public static BAVideoPluginApi getInstance() {
        if (instance == null) {
            instance = new BAVideoPluginApi();
        }
        return instance;
    }

    private BAVideoPluginApi() {
        super("qimvideo", "com.epointqim.imvideo.plugin.BAVideoInvoke");
    }

    @Override
    public void setPluginEnable(boolean enable) {
        // 当使用的是极信im时，此插件才有用
        if (IMPluginApi.getInstance().getType() == IMPluginApi.IM_TYPE_BIGANT) {
            super.setPluginEnable(enable);
        } else {
            // Any other type, including -1 when no IM plugin is enabled, forces this plugin off
            // whatever enable says.
            super.setPluginEnable(false);
        }
    }
}
