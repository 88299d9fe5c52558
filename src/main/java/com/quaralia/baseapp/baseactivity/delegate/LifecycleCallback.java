/*
 * Single-method callback for when a page is paused.
 */
package com.quaralia.baseapp.baseactivity.delegate;

/**
 * 页面暂停回调
 */
public interface LifecycleCallback {
    void onPause();
}
