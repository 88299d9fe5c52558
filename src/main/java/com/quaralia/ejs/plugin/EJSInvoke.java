/*
 * Plugin entry that keeps one lazily created instance and the handle it hands out. getHandle
 * returns whatever setHandle last stored and creates an EJSHandleImpl only when none is set. A
 * caller that kept the default handle before a later setHandle still holds that default.
 */
package com.quaralia.ejs.plugin;

import android.content.Context;

import com.quaralia.baseapp.pluginapi.IBaseInvoke;
import com.quaralia.baseapp.pluginapi.ejs.IEJSHandle;
import com.quaralia.ejs.api.EJSReflectApi;

/**
 * ejs插件入口，EJSPluginApi以类名加载并调用getInstance
 */
public class EJSInvoke implements IBaseInvoke<IEJSHandle> {
    private static EJSInvoke invokeApi;
    private IEJSHandle presenter;

    public static EJSInvoke getInstance() {
        if (invokeApi == null) {
            invokeApi = new EJSInvoke();
        }
        return invokeApi;
    }

    private EJSInvoke() {

    }

    @Override
    public IEJSHandle getHandle() {
        // setHandle未设置时使用默认的EJSHandleImpl
        if (presenter == null) {
            presenter = new EJSHandleImpl();
        }
        return presenter;
    }

    @Override
    public void setHandle(IEJSHandle presenter) {
        // Passing null makes the next getHandle create a fresh EJSHandleImpl.
        this.presenter = presenter;
    }

    @Override
    public String getVersion() {
        // The version is read from EJSReflectApi rather than being a constant here.
        return EJSReflectApi.getVersion();
    }

    @Override
    public void init(Context context) {

    }
}
