/*
 * Holds one lazily created accessor for the "ejs" plugin, typed to IEJSHandle, with enabling
 * overridden below.
 */
package com.quaralia.baseapp.pluginapi.ejs;

import com.quaralia.baseapp.pluginapi.BasePluginApi;

public class EJSPluginApi extends BasePluginApi<IEJSHandle> {

    private static EJSPluginApi instance = null;

    public static EJSPluginApi getInstance() {
        if (instance == null) {
            instance = new EJSPluginApi();
        }
        return instance;
    }

    private EJSPluginApi() {
        super("ejs", "com.quaralia.ejs.plugin.EJSInvoke");
    }

    @Override
    public void setPluginEnable(boolean enable) {
        // The enable argument is ignored; true is always passed to the base class.
        super.setPluginEnable(true);
    }
}
