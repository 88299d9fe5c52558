/*
 * Wraps another RecyclerView adapter and exposes only the footer side of HeaderFooterAdapter,
 * adding footer views one at a time or dropping them all.
 */
package com.quaralia.core.ui.widget.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quaralia.core.ui.widget.headerfooter.HeaderFooterAdapter;

/**
 * 只带底部视图的RecyclerView适配器，如搜索结果后的“更多”
 */
public class FooterAdapter<T> extends HeaderFooterAdapter<T> {

    public FooterAdapter(RecyclerView.Adapter innerAdapter) {
        super(innerAdapter);
    }

    public void addFooter(View view) {
        addFooterView(view);
    }

    /**
     * 移除所有底部视图
     */
    public void removeFooter() {
        clearFooterViews();
    }
}
