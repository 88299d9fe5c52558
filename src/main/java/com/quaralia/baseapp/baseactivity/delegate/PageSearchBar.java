/*
 * Adds a search bar to a page held by an ActivityHost. init leaves the page's title bar as it is.
 * setButtonListener builds a SearchTitleBar and inserts it directly above the host's content view.
 * It then sends clicks on the search box and voice button to the given listener.
 */
package com.quaralia.baseapp.baseactivity.delegate;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.quaralia.core.ui.app.ActivityHost;

/**
 * 页面的搜索栏：搜索页在其标题栏下、内容之上装上搜索栏，搜索框和按钮交给页面处理；
 * 其他页面（如web页面）保留其样式的标题栏，以页面标题为标题
 */
public class PageSearchBar {
    public EditText searchInput;
    public ImageView actionButton;

    private ActivityHost host;

    public PageSearchBar(ActivityHost host) {
        this.host = host;
    }

    /**
     * 页面的标题栏不变；搜索页在setButtonListener时装上搜索栏
     */
    public void init() {
    }

    /**
     * 搜索页：在标题栏下装上搜索栏（返回在标题栏中），搜索框与按钮的点击交给页面
     */
    public void setButtonListener(View.OnClickListener listener) {
        SearchTitleBar searchBar = new SearchTitleBar(host.getContext(), host.getPageParams());
        // Back is hidden because the page's own title bar already provides it.
        searchBar.getViewHolder().backButton.setVisibility(View.GONE);
        ViewGroup root = (ViewGroup) host.getContentView().getParent();
        // Inserting at the content view's index places the bar right before the content in the
        // same parent. getContentView must already have a parent.
        root.addView(searchBar.getView(), root.indexOfChild(host.getContentView()));
        searchInput = searchBar.editText;
        // The voice button is exposed as actionButton, and its click goes to the page's listener.
        actionButton = searchBar.voiceButton;
        searchInput.setOnClickListener(listener);
        actionButton.setOnClickListener(listener);
    }

    public void clearSearch() {
        // Only valid after setButtonListener; before that, searchInput is null.
        searchInput.setText("");
    }
}
