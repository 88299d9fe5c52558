/*
 * Lazily created single instance for the "contact" plugin with a fixed invoke class name. The
 * enable check and reflective loading run once, on the first getInstance call.
 */
package com.quaralia.baseapp.pluginapi.contact;

import com.quaralia.baseapp.pluginapi.BasePluginApi;

public class ContactPluginApi extends BasePluginApi<IContactHandle> {
    private static ContactPluginApi instance;

    public static ContactPluginApi getInstance() {
        if (instance == null) {
            synchronized (ContactPluginApi.class) {
                if (instance == null) {
                    instance = new ContactPluginApi();
                }
            }
        }
        return instance;
    }

    private ContactPluginApi() {
        super("contact", "com.quaralia.contact.plugin.ContactInvoke");
    }

}
