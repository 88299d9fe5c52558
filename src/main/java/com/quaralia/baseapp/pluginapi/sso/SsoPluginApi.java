/*
 * Lazily created accessor for the "sso" plugin with a check for whether the authorization-code
 * flow is switched on.
 */
package com.quaralia.baseapp.pluginapi.sso;

import com.quaralia.baseapp.pluginapi.BasePluginApi;

/**
 * sso接口
 */
public class SsoPluginApi extends BasePluginApi<ISsoHandle> {
    private static SsoPluginApi instance = null;

    public static SsoPluginApi getInstance() {
        if (instance == null) {
            instance = new SsoPluginApi();
        }
        return instance;
    }

    private SsoPluginApi() {
        super("sso", "com.quaralia.sso.plugin.SsoInvoke");
    }

    public boolean authCodeEnable() {
        // True only if the plugin is enabled and the config "sso_authcode_enable" equals "1"; a
        // missing value gives false.
        if (pluginEnable() && "1".equals(this.getPluginConfigValue("sso_authcode_enable"))) {
            return true;
        }
        return false;
    }
}
