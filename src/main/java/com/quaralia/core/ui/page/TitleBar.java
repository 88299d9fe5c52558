package com.quaralia.core.ui.page;

import android.view.View;

import com.quaralia.core.ui.app.NavBar;

/**
 * 页面顶部标题栏
 */
public interface TitleBar extends NavBar {
    View getView();

    void setTitle(String title);

    /**
     * 页面交给标题栏的参数，即标题栏的点击回调
     */
    interface Params extends NavBar.Handler {
    }
}
