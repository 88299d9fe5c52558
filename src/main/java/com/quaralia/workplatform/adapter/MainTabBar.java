/*
 * Builds and updates the main screen's bottom tab bar from the same page beans that drive the
 * pager. setup must run before the other methods. It stores the root and tab container, and it
 * hides the whole bar when there are fewer than three pages. Otherwise it inflates one equally
 * weighted tab per page and keeps that tab's TabHolder as its view tag. selectTab recolours icons
 * and titles with the colours from setSelectedColor, and setTabBadge updates a tab's count badge;
 * both return early while the bar is hidden.
 */
package com.quaralia.workplatform.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.core.R;
import com.quaralia.core.bean.MainPageBean;
import com.quaralia.core.ui.widget.BadgeView;
import com.quaralia.workplatform.contract3.ProgressView;

import java.util.List;

/**
 * 主页底部导航栏.
 */

public class MainTabBar {

    private Context context;

    // 控件
    private LinearLayout rootView;
    private LinearLayout tabContainer;

    // 选中颜色
    private int selectedColor;
    /**
     * Assigned only by setSelectedColor, which always sets it to gray.
     */
    private int unselectedColor;

    private int selectedRed;
    private int selectedGreen;
    private int selectedBlue;

    private int unselectedRed;
    private int unselectedGreen;
    private int unselectedBlue;

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    public MainTabBar(Context context) {
        this.context = context;
    }

    /**
     * 初始化.
     *
     * @param rootView     底部导航栏容器
     * @param pages        页面配置(Title + Image)
     * @param tabClickListener 点击事件处理
     */
    public void setup(LinearLayout rootView, List<MainPageBean> pages, OnTabClickListener tabClickListener) {
        this.rootView = rootView;
        this.tabContainer = (LinearLayout) rootView.findViewById(R.id.ll_tab);

        // 隐藏
        if (pages.size() < 3) {
            // With fewer than three pages no tabs are added, so getTabCount is 0, and selectTab
            // and setTabBadge return early through isVisible.
            rootView.setVisibility(View.GONE);
            return;
        }

        // 添加Tab
        for (int i = 0; i < pages.size(); i++) {
            // 初始化
            MainPageBean bean = pages.get(i);
            View view = View.inflate(context, R.layout.wpl_maintab_adapter, null);

            // 初始化控件
            TabHolder tabHolder = new TabHolder();
            tabHolder.whiteIcon = (ImageView) view.findViewById(R.id.iv_white);
            tabHolder.selectedIcon = (ImageView) view.findViewById(R.id.iv_selected);
            tabHolder.unselectedIcon = (ImageView) view.findViewById(R.id.iv_unselected);
            tabHolder.titleText = (TextView) view.findViewById(R.id.tv_tab);
            // The tab index is kept on the title view; the click handler reads it back from there.
            tabHolder.titleText.setTag(i);
            tabHolder.badgeView = (BadgeView) view.findViewById(R.id.tv_tips);

            tabHolder.titleText.setText(bean.title);
            tabHolder.selectedIcon.setImageResource(bean.selectedImageId);
            tabHolder.unselectedIcon.setImageResource(bean.unselectedImageId);
            // The white icon is optional; an id of 0 or less leaves that image unset.
            if (bean.whiteImageId > 0) {
                tabHolder.whiteIcon.setImageResource(bean.whiteImageId);
            }
            updateBadge(tabHolder.badgeView, bean.tips);

            // A fragment implementing ProgressView is given the index of its own tab.
            if (bean.fragment instanceof ProgressView) {
                ((ProgressView) bean.fragment).setPosition(i);
            }

            // 其它
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1F));
            // Storing the holder as the tag lets getTabHolder recover a tab's child views by index
            // without looking them up again.
            view.setTag(tabHolder);
            tabContainer.addView(view);

            // 绑定事件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View tv = v.findViewById(R.id.tv_tab);
                    int index = (int) tv.getTag();
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(index);
                    }
                }
            });
        }
    }

    /**
     * 获取Tab控件.
     */
    public TabHolder getTabHolder(int index) {
        // The index must be a valid child index; setTabBadge checks its range before calling.
        View child = tabContainer.getChildAt(index);
        Object tag = child.getTag();
        if (tag != null) {
            return (TabHolder) tag;
        }

        return null;
    }

    /**
     * 设置Tab角标.
     *
     * @param index Tab索引
     * @param tips  tips
     */
    public void setTabBadge(int index, int tips) {
        // Ignores the update when the bar is hidden or the index is out of range, e.g. index 4
        // when there are four tabs.
        if (!isVisible() || index >= getTabCount() || index <= -1) {
            return;
        }

        TabHolder holder = getTabHolder(index);
        updateBadge(holder.badgeView, tips);
    }

    /**
     * 底部导航栏是否显示.
     */
    public boolean isVisible() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * 原点显示规则.
     */
    private void updateBadge(TextView badgeView, int tips) {
        // Counts below 1 hide the badge but keep its space (INVISIBLE); counts above 99 read
        // "99+", so 150 shows "99+" and 7 shows "7".
        if (tips < 1) {
            badgeView.setVisibility(View.INVISIBLE);
        } else {
            badgeView.setVisibility(View.VISIBLE);
            if (tips > 99) {
                badgeView.setText("99+");
            } else {
                badgeView.setText(String.valueOf(tips));
            }
        }
    }

    /**
     * 获取Tab数目.
     */
    public int getTabCount() {
        return tabContainer.getChildCount();
    }

    /**
     * 改变导航选中项.
     */
    public void selectTab(int index) {
        if (!isVisible()) return;

        for (int i = 0; i < getTabCount(); i++) {
            TabHolder tabHolder = getTabHolder(i);
            // The chosen tab shows its white icon and an opaque selected icon, with the unselected
            // icon tinted selectedColor. The other tabs hide the white icon, make the selected
            // icon transparent and tint with unselectedColor.
            if (i == index) {
                tabHolder.whiteIcon.setVisibility(View.VISIBLE);
                tabHolder.whiteIcon.setAlpha(1F);
                tabHolder.unselectedIcon.setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
                tabHolder.selectedIcon.setAlpha(1F);
                // The selected title colour changes only for a non-zero selectedColor, while
                // unselected titles are always set to unselectedColor.
                if (selectedColor != 0) {
                    tabHolder.titleText.setTextColor(selectedColor);
                }
            } else {
                tabHolder.whiteIcon.setVisibility(View.GONE);
                tabHolder.unselectedIcon.setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);
                tabHolder.selectedIcon.setAlpha(0F);
                tabHolder.titleText.setTextColor(unselectedColor);
            }
        }
    }

    /**
     * Also resets the unselected colour to gray and splits both colours into red, green and blue
     * parts.
     */
    public void setSelectedColor(int color) {
        selectedColor = color;
        unselectedColor = Color.GRAY;
        selectedRed = Color.red(selectedColor);
        unselectedRed = Color.red(unselectedColor);
        selectedGreen = Color.green(selectedColor);
        selectedBlue = Color.blue(selectedColor);
        unselectedGreen = Color.green(unselectedColor);
        unselectedBlue = Color.blue(unselectedColor);
    }

    /**
     * Tab控件.
     */
    public class TabHolder {
        ImageView whiteIcon;
        ImageView selectedIcon;
        ImageView unselectedIcon;
        TextView titleText;
        BadgeView badgeView;
    }

}
