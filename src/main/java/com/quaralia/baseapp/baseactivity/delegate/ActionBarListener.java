package com.quaralia.baseapp.baseactivity.delegate;

/**
 * 模块页标题栏随页面停止的回调
 */
public interface ActionBarListener {
    void onStop();
}
