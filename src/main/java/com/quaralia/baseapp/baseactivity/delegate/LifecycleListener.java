package com.quaralia.baseapp.baseactivity.delegate;

/**
 * 页面启动回调
 */
public interface LifecycleListener {
    void onStart();
}
