/*
 * Binds the intro ViewPager to a string-array source that the constructor creates. When
 * bindViewPager runs with fewer than two items, it reports a skip through the navigator and leaves
 * adapter null. Otherwise it builds a BannerAdapter over those items, passing the navigator along,
 * and installs it on the pager.
 */
package com.quaralia.workplatform.presenter;

import android.support.v4.view.ViewPager;
import android.util.Log;

import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.workplatform.adapter.BannerAdapter;
import com.quaralia.workplatform.contract.StringArraySource;
import com.quaralia.workplatform.contract2.PagerBinder;
import com.quaralia.workplatform.contract3.StateListener;
import com.quaralia.workplatform.main.StringArrayHolder;

/**
 * 引导页 viewpager
 */
public class IntroPresenter implements PagerBinder {
    private ActivityHost page;
    private StateListener navigator;
    private StringArraySource store;
    private BannerAdapter adapter;

    /**
     * 页面初始控制器
     *
     * @param page
     *         启动页面
     * @param navigator
     *         事件回调
     */
    public IntroPresenter(ActivityHost page, StateListener navigator) {
        this.page = page;
        this.navigator = navigator;
        store = new StringArrayHolder();
    }

    /**
     * 设置ViewPager
     *
     * @param pager
     *         滑动控件
     */
    @Override
    public void bindViewPager(ViewPager pager) {
        String[] items = store.getItems();
        // A null array counts the same as a short one. With 3 items the pager gets an adapter;
        // with 0 or 1 the intro is skipped and the pager is left untouched.
        if (items == null || items.length < 2) {
            //少于2张图 不应该指定为引导页面
            Log.e("IntroPresenter", "\u5f15\u5bfc\u9875\u5fc5\u987b\u5927\u4e8e1\u5f20");
            navigator.onIntroSkipped();
        } else {
            adapter = new BannerAdapter(page.getContext(), navigator, store.getItems());
            pager.setAdapter(adapter);
        }
    }
}
