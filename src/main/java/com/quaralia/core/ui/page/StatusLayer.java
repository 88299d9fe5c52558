/*
 * A layer that covers page content with an error or empty view, plus an optional retry action.
 */
package com.quaralia.core.ui.page;

import android.view.View;

/**
 * 页面状态层，盖住内容显示错误或空页面
 */
public interface StatusLayer {
    View getView();

    /**
     * 0 网络，1 服务器，2 超时，3 页面错误
     */
    void showError(int error);

    void showPage(int resId, String msg);

    void hideError();

    void setRefreshAction(String refreshText, View.OnClickListener refreshClickListener);
}
