/*
 * Lets code that only holds this interface, such as the web clients through
 * EJSWebViewHandler.getEJSView, reach the hosting page's widgets, presenter and page parameters,
 * and switch, tint or spin its pull-to-refresh indicator.
 */
package com.quaralia.ejs.view;

import android.widget.ProgressBar;

import com.quaralia.baseapp.baseactivity.delegate.PageSearchBar;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.core.ui.widget.cardview.CardLayout;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.page.EJSPresenter;
import com.quaralia.ejs.view.webview.EJSWebView;

public interface EJSView {

    /**
     * 获取控制器
     */
    ActivityHost getPageControl();

    EJSPresenter getPresenter();

    /**
     * 获取webview
     */
    EJSWebView getWebView();

    /**
     * 获取searchBar
     */
    PageSearchBar getSearchBar();

    CardLayout getCardView();

    EJSBean getEjsBean();

    ProgressBar getProgressBar();

    void setRefreshEnabled(boolean enable);

    void setRefreshColor(int color);

    void setRefreshing(boolean refreshing);
}
