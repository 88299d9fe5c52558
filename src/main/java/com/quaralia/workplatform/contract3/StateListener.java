/*
 * Listener with two signals: the intro was skipped, or its last page was clicked.
 */
package com.quaralia.workplatform.contract3;

/**
 * 状态监听接口
 */
public interface StateListener {
    void onIntroSkipped();

    void onLastPageClick();
}
