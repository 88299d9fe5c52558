/*
 * One callback, onDestroy, for the instant-messaging login a page holds.
 */
package com.quaralia.baseapp.baseactivity.delegate;

/**
 * 登录页交给页面持有的即时通讯登录
 */
public interface ImLoginDelegate {
    void onDestroy();
}
