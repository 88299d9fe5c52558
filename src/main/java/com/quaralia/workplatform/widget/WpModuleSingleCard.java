/*
 * Module card variant that shows every module on one grid, with no pager or dots. Its initView
 * only sets the header and the manage button, and renderPages binds the whole list to one grid
 * that becomes the card content. Because viewPager stays null, the base class maps clicks by
 * position alone.
 */
package com.quaralia.workplatform.widget;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.core.R;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.workplatform.contract3.DataCallback;
import com.quaralia.workplatform.view.WpModuleManageActivity;

public class WpModuleSingleCard extends WpModuleCard {


    public WpModuleSingleCard(ActivityHost host, DataCallback listener) {
        super(host, listener);
    }

    public WpModuleSingleCard(ActivityHost host, DataCallback listener, boolean isPlat) {
        super(host, listener,isPlat);
        // Without the platform flag the grid uses 3 columns. This runs after the base constructor
        // has already started loadModules.
        if (!isPlat){
            moduleManager.setSpanCount(3);
        }
    }

    @Override
    public void initView() {
        showNoticeRes(getContext().getString(R.string.module_fav), flatStyle ? 0 :R.mipmap.img_apply_common_tag);
        setNoticeButton(getContext().getString(R.string.manage), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WpModuleManageActivity.start((Fragment) host.getHost(), moduleManager.getSpanCount(), 0);
            }
        });
    }

    @Override
    public void renderPages() {
        // Columns shrink to the module count when it is below the span; for example, 2 modules
        // give 2 columns.
        int spanCount = clampPageSize(moduleManager.getModules().size());
        ModulePageView page = new ModulePageView(getContext(), spanCount);
        page.getView().setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.wpl_module_min_height));
        page.bind(moduleManager.getModules(), this,flatStyle);
        setContent(page.getView(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
