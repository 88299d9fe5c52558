/*
 * Card that shows the module list as a paged grid with indicator dots. The constructor wires a
 * ModuleDataManager with this card as its listener, builds the views and starts a local load. Each
 * onValue from the manager rebuilds every page and passes the summed badge count to the
 * DataCallback. refreshModules goes to the server, which leads to further onValue calls. Each page
 * holds rowCount × spanCount modules, and an item click is mapped back to the full list by adding
 * the current page's offset.
 */
package com.quaralia.workplatform.widget;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quaralia.core.R;
import com.quaralia.core.bean.ModuleBean;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.core.ui.widget.cardview.CardView;
import com.quaralia.core.ui.widget.viewpager.ViewPagerAdapter;
import com.quaralia.workplatform.contract2.AdapterListeners;
import com.quaralia.workplatform.contract2.ValueListener;
import com.quaralia.workplatform.contract3.DataCallback;
import com.quaralia.workplatform.session.ModuleLauncher;
import com.quaralia.workplatform.view.WpModuleManageActivity;

import java.util.ArrayList;
import java.util.List;

public class WpModuleCard extends CardView implements ValueListener, AdapterListeners.OnItemClickListener {

    public ActivityHost host;
    public DataCallback listener;
    public ViewPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public LinearLayout pointContainer;
    public View rootView;
    public ModuleDataManager moduleManager;
    public ModuleLauncher clickHandler;

    /**
     * initView and loadModules run last, after the manager and launcher exist, because both use
     * them. A subclass override of initView is also called from here.
     */
    public WpModuleCard(ActivityHost host, DataCallback listener) {
        super(host.getContext());
        this.host = host;
        this.listener = listener;
        moduleManager = new ModuleDataManager();
        moduleManager.setListener(this);
        clickHandler = new ModuleLauncher(host);

        initView();
        loadModules();
    }

    public WpModuleCard(ActivityHost host, DataCallback listener, boolean isPlat) {
        super(host.getContext(), isPlat);
        this.host = host;
        this.listener = listener;
        moduleManager = new ModuleDataManager();
        moduleManager.setListener(this);
        clickHandler = new ModuleLauncher(host);
        initView();
        loadModules();
    }

    public void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.frm_module_card, null);
        pointContainer = (LinearLayout) rootView.findViewById(R.id.ll_point);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_module);
        // Highlights the dot whose index matches the newly selected page and greys the rest.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int item) {
                 /*设置选中状态*/
                for (int i = 0; i < pointContainer.getChildCount(); i++) {
                    if (i == item) { // 当前页索引
                        pointContainer.getChildAt(i).setBackgroundResource(
                                R.color.text_blue);
                    } else {
                        pointContainer.getChildAt(i).setBackgroundResource(
                                R.color.message_bg);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        showNoticeRes(getContext().getString(R.string.module_fav), R.mipmap.img_apply_common_tag);
        setNoticeButton(getContext().getString(R.string.manage), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The host must be a support Fragment for this cast; the manage screen receives
                // the current column count.
                WpModuleManageActivity.start((Fragment) host.getHost(), moduleManager.getSpanCount(), 0);
            }
        });
        setContent(rootView, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onValue(Object data) {
        // Called for local loads, syncs and badge updates alike, so every call rebuilds all pages.
        renderPages();
        if (listener != null) {
            listener.onData(moduleManager.getTotalTips());
        }
    }

    public void setSpanCount(int spanCount) {
        moduleManager.setSpanCount(spanCount);
    }

    public void loadModules() {
        moduleManager.loadModules();
    }

    public void refreshModules() {
        moduleManager.fetchModules(host.getContext());
    }

    public void renderPages() {
        List<Object> pageViews = new ArrayList<Object>();
        int currentItem = 0;
        if (viewPager != null) {
            // The current page is read before the adapter is replaced and restored afterwards, so
            // a rebuild keeps the same page showing.
            currentItem = viewPager.getCurrentItem();
        }
        int pageCount = getPageCount();
        if (pageCount > 0) {
            for (int i = 0; i < pageCount; i++) {
                List<ModuleBean> pageItems = getPageModules(i);
                int spanCount = moduleManager.getSpanCount();
                // A single page shrinks its columns to its module count and is centred. For
                // example, 3 modules with 4 columns give one centred row of 3.
                if (pageCount == 1) {
                    spanCount = clampPageSize(pageItems.size());
                }
                ModulePageView page = new ModulePageView(getContext(), spanCount);
                page.setGravity(pageCount == 1 ? Gravity.CENTER : Gravity.TOP);
                page.bind(pageItems, this, true);
                pageViews.add(page);
            }
        }
        pagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        // Keeps every page other than the shown one alive off screen.
        viewPager.setOffscreenPageLimit(pageCount - 1);
        viewPager.setCurrentItem(currentItem);
        /*动态添加indicators*/
        updateIndicators(pageCount);
    }

    /**
     * 更新指示器
     */
    public void updateIndicators(int pageCount) {
        pointContainer.removeAllViews();
        // Dots appear only with two or more pages; a single page, or none, leaves the container
        // empty.
        if (pageCount > 1) {
            // 动态添加indicator
            for (int i = 0; i < pageCount; i++) {
                LinearLayout point = new LinearLayout(getContext());
                // Each dot is 7 × 5 pixels, with a 7-pixel gap after every dot except the last.
                android.widget.LinearLayout.LayoutParams lpPoint = new android.widget.LinearLayout.LayoutParams(7, 5);
                if (i == viewPager.getCurrentItem()) {
                    point.setBackgroundResource(R.color.text_blue);
                } else {
                    point.setBackgroundResource(R.color.message_bg);
                }
                if (i != pageCount - 1) { // 最后一个不设置
                    lpPoint.setMargins(0, 0, 7, 0);
                }
                point.setLayoutParams(lpPoint);
                pointContainer.addView(point);
            }

        }
    }

    public List<ModuleBean> getPageModules(int index) {
        // With the defaults, page 1 of 11 modules runs from 8 to 16, clamped to 11, giving modules
        // 8, 9 and 10. The items are copied into a new list.
        int pageSize = moduleManager.getRowCount() * moduleManager.getSpanCount();
        List<ModuleBean> pageItems = new ArrayList<>();
        int start = index * pageSize;
        int end = start + pageSize;
        end = end > moduleManager.getModules().size() ? moduleManager.getModules().size() : end;
        pageItems.addAll(moduleManager.getModules().subList(start, end));
        return pageItems;
    }

    public int clampPageSize(int intendToShow) {
        int limit = moduleManager.getSpanCount();
        // Zero, or any value at or above the column count, gives the full count. With 4 columns, 3
        // gives 3, 0 gives 4 and 6 gives 4.
        return intendToShow < limit && intendToShow > 0 ? intendToShow : limit;
    }

    public int getPageCount() {
        int pageSize = moduleManager.getRowCount() * moduleManager.getSpanCount();
        List<ModuleBean> items = moduleManager.getModules();
        // Rounds up. With 11 modules at 8 per page, 11 / 8 = 1, and since 8 < 11 a page is added,
        // giving 2; no modules give 0.
        int pageCount = items.size() / pageSize;
        if (pageSize * pageCount < items.size()) {
            pageCount++;
        }
        return pageCount;
    }

    @Override
    public void onItemClick(RecyclerView.Adapter parent, View view, int position) {
        // Clicks are ignored while the activity is finishing.
        if (host.getActivity().isFinishing() || moduleManager.getModules() == null) return;
        // Without a pager, as in WpModuleSingleCard whose initView never sets one, position
        // indexes the full list directly.
        if (viewPager == null) {
            clickHandler.launchModule(moduleManager.getModules().get(position).loadBean);
        }else {
           // position is relative to the current page, so position 2 on page 1 with 8 per page
           // selects module 10.
           int offset = viewPager.getCurrentItem() * moduleManager.getRowCount() * moduleManager.getSpanCount();
           clickHandler.launchModule(moduleManager.getModules().get(offset + position).loadBean);
        }
    }
}
