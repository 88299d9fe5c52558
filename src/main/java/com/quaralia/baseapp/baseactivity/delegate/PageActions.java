package com.quaralia.baseapp.baseactivity.delegate;

/**
 * 页面恢复与暂停时的操作
 */
public interface PageActions {
    void onResume();

    void onPause();
}
