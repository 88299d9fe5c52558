/*
 * Plugin entry point that exposes the message handle. A lazily created singleton returns
 * MessageHandler's instance unless setHandle installed another handle, and setting null restores
 * that default on the next getHandle.
 */
package com.quaralia.message.plugin;

import android.content.Context;

import com.quaralia.baseapp.pluginapi.IBaseInvoke;
import com.quaralia.baseapp.pluginapi.message.IMessageHandle;

public class MessageInvoke implements IBaseInvoke<IMessageHandle> {
    private static MessageInvoke invokeApi;
    private IMessageHandle presenter;
    
    public static MessageInvoke getInstance() {
        if (invokeApi == null) {
            invokeApi = new MessageInvoke();
        }
        return invokeApi;
    }
    
    private MessageInvoke() {
        
    }


    @Override
    public IMessageHandle getHandle() {
        if (presenter == null) {
            presenter = MessageHandler.getInstance();
        }
        return presenter;
    }

    @Override
    public void setHandle(IMessageHandle presenter) {
        this.presenter = presenter;
    }

    @Override
    public String getVersion() {
        return "1.0.6";
    }

    /**
     * No setup is needed, because the handle is created lazily in getHandle.
     */
    @Override
    public void init(Context context) {

    }
}
