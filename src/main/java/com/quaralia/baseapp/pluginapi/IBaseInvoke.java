package com.quaralia.baseapp.pluginapi;

import android.content.Context;

/**
 * 插件初始化接口
 */
public interface IBaseInvoke<T> {
    /**
     * 初始化方法
     */
    void init(Context context);

    /**
     * 插件的handle
     */
    T getHandle();

    /**
     * 设置handle
     */
    void setHandle(T handle);

    /**
     * 插件的版本
     */
    String getVersion();

}
