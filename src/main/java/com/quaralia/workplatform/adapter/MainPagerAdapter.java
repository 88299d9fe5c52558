/*
 * Backs a fragment ViewPager from a list of MainPageBean entries, returning each bean's prebuilt
 * fragment and title by position, so the page count follows the list size.
 */
package com.quaralia.workplatform.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quaralia.core.bean.MainPageBean;

import java.util.List;

/**
 * 主界面ViewPager适配器.
 */

public class MainPagerAdapter extends FragmentPagerAdapter {

    private List<MainPageBean> pages;

    public MainPagerAdapter(FragmentManager fm, List<MainPageBean> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position).fragment;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).title;
    }
}
