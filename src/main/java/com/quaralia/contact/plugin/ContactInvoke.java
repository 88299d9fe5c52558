/*
 * Provides the contact plugin's entry point as a lazily created single instance. Its handle
 * defaults to ContactHandleImpl's shared instance unless setHandle installs another, and init does
 * nothing.
 */
package com.quaralia.contact.plugin;

import android.content.Context;

import com.quaralia.baseapp.pluginapi.IBaseInvoke;
import com.quaralia.baseapp.pluginapi.contact.IContactHandle;

public class ContactInvoke implements IBaseInvoke<IContactHandle> {

    private static ContactInvoke invokeApi = null;

    public static ContactInvoke getInstance() {
        if (invokeApi == null) {
            invokeApi = new ContactInvoke();
        }
        return invokeApi;
    }

    private ContactInvoke() {
    }

    private IContactHandle handle;

    @Override
    public IContactHandle getHandle() {
        // A non-null handle stored by setHandle is returned instead; setting null falls back to
        // ContactHandleImpl again.
        if(handle == null){
            handle = ContactHandleImpl.getInstance();
        }
        return handle;
    }

    @Override
    public void setHandle(IContactHandle handle) {
        this.handle = handle;
    }

    @Override
    public String getVersion() {
        return "1.0.6b";
    }

    @Override
    public void init(Context context) {

    }
}
