/*
 * Default IEJSHandle that forwards opening a page, and building its intent, to EJSReflectApi with
 * the context and address unchanged.
 */
package com.quaralia.ejs.plugin;

import android.content.Context;
import android.content.Intent;

import com.quaralia.baseapp.pluginapi.ejs.IEJSHandle;
import com.quaralia.ejs.api.EJSReflectApi;

/**
 * ejs插件的handle：以EJSWebLoader打开页面地址
 */
public class EJSHandleImpl implements IEJSHandle {

    /**
     * Package-private, so handles are only created inside this package, as EJSInvoke.getHandle
     * does.
     */
    EJSHandleImpl() {

    }

    @Override
    public void openPage(Context context, String url) {
        EJSReflectApi.openPage(context, url);
    }

    @Override
    public Intent getIntent(Context context, String url) {
        return EJSReflectApi.getIntent(context, url);
    }
}
