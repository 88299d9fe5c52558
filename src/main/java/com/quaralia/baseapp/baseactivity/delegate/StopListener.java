/*
 * Single-method callback for when a page is stopped.
 */
package com.quaralia.baseapp.baseactivity.delegate;

/**
 * 页面停止回调
 */
public interface StopListener {
    void onStop();
}
