package com.quaralia.baseapp.baseactivity.listener;

/**
 * 页面恢复监听
 */
public interface OnPageResumeListener {
    void onPageResume();
}
