package com.quaralia.baseapp.baseactivity.delegate;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quaralia.core.ui.app.ActivityHost;

/**
 * 给页面装上搜索标题栏，搜索框和按钮交给页面处理
 */
public class PageLoader {
    public EditText searchInput;
    public ImageView actionButton;

    private ActivityHost host;

    public PageLoader(ActivityHost host) {
        this.host = host;
    }

    public void init() {
        NavigationFragment searchBar = new NavigationFragment(host.getContext(), host.getPageParams());
        host.setTitleBar(searchBar);
        searchInput = searchBar.editText;
        actionButton = searchBar.voiceButton;
    }

    /**
     * 搜索框与按钮的点击交给页面
     */
    public void setButtonListener(View.OnClickListener listener) {
        searchInput.setOnClickListener(listener);
        actionButton.setOnClickListener(listener);
    }

    public void clearSearch() {
        searchInput.setText("");
    }
}
