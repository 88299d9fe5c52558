/*
 * Vertical layout holding one full-width RecyclerView whose height wraps its content. bind fills
 * it with a ModuleAdapter laid out in a grid of spanCount columns. getView returns the layout
 * itself for the pager.
 */
package com.quaralia.workplatform.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.quaralia.core.bean.ModuleBean;
import com.quaralia.core.ui.widget.viewpager.ViewProvider;
import com.quaralia.workplatform.adapter.ModuleAdapter;
import com.quaralia.workplatform.contract2.AdapterListeners;

import java.util.List;

/**
 * 模块卡片中的一页：按列数排列的模块图标
 */
public class ModulePageView extends LinearLayout implements ViewProvider {

    private RecyclerView recyclerView;
    private int spanCount;

    public ModulePageView(Context context, int spanCount) {
        super(context);
        this.spanCount = spanCount;
        setOrientation(VERTICAL);
        recyclerView = new RecyclerView(context);
        // Nested scrolling is off so that the grid does not scroll on its own inside its parent.
        recyclerView.setNestedScrollingEnabled(false);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 显示模块，点击交给listener
     *
     * @param normalLayout true用平铺样式，false用浮动样式
     */
    public void bind(List<ModuleBean> modules, AdapterListeners.OnItemClickListener listener, boolean normalLayout) {
        ModuleAdapter adapter = new ModuleAdapter(getContext(), modules, normalLayout);
        adapter.setOnItemClickListener(listener);
        // Each bind replaces both the layout manager and the adapter. For example, spanCount 4
        // with 6 modules gives one row of four and one row of two.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View getView() {
        return this;
    }
}
