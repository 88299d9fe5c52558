/*
 * Title bar contract whose default methods style the bar through getView and the NavBar view
 * holder.
 */
package com.quaralia.core.ui.page;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.quaralia.core.ui.app.NavBar;

/**
 * 页面顶部标题栏
 */
public interface TitleBar extends NavBar {
    View getView();

    void setTitle(String title);

    /**
     * 背景色，颜色资源id，0为透明
     */
    default void setBgColor(int colorRes) {
        getView().setBackgroundResource(colorRes);
    }

    /**
     * 隐藏底部分隔线
     */
    default void hideLine() {
        getViewHolder().line.setVisibility(View.GONE);
    }

    /**
     * 图标着色：颜色值，或颜色资源id（0x7f开头）
     */
    default void setTintColor(int color) {
        // The unsigned shift keeps ARGB colors from sign-extending: 0x7f060012 gives 0x7f and is
        // resolved as a resource, while 0xFF333333 gives 0xFF and is used as it is.
        int tint = color >>> 24 == 0x7f ? ContextCompat.getColor(getView().getContext(), color) : color;
        getViewHolder().backButton.setColorFilter(tint);
        getViewHolder().closeButton.setColorFilter(tint);
        for (ImageView icon : getViewHolder().nbRight) {
            icon.setColorFilter(tint);
        }
    }

    /**
     * 页面交给标题栏的参数，即标题栏的点击回调
     */
    interface Params extends NavBar.Handler {
    }
}
