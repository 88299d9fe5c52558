package com.quaralia.baseapp.baseactivity.listener;

/**
 * 页面暂停监听
 */
public interface OnPagePauseListener {
    void onPagePause();
}
