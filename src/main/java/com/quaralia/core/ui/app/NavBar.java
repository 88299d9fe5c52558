/*
 * Pairs the title bar's views, gathered in ViewHolder, with the Handler a page implements to
 * receive clicks and search input.
 */
package com.quaralia.core.ui.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 导航栏：控件与点击回调
 */
public interface NavBar {
    ViewHolder getViewHolder();

    /**
     * 导航栏点击回调，由页面实现
     */
    interface Handler {
        void onNbBack();

        void onNbLeft(View v);

        /**
         * index tells which of the right-side items was clicked.
         */
        void onNbRight(View v, int index);

        void onNbTitle(View v);

        void onNbSearch(String keyword);

        /**
         * Called when the search keyword is cleared, apart from onNbSearch.
         */
        void onNbSearchClear();
    }

    /**
     * 导航栏控件，标题栏没有的控件为null
     */
    class ViewHolder {
        public View root;
        public View leftView;
        public ImageView backButton;
        public ImageView closeButton;
        public TextView tvLeft;
        public TextView tvTitle;
        public TextView[] tvRight;
        public ImageView[] nbRight;
        public View line;
    }
}
