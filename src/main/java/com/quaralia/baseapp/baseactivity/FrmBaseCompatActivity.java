/*
 * AppCompat base activity whose page is built in onCreate by a BaseViewDelegate. Content, title,
 * toast, loading and lifecycle calls all forward to the delegate, and startActivity and finish
 * play its transition animations. Subclasses can turn off swipe-to-close with enableSlidClose, or
 * hide the title bar with shouldShowNavBar. All title-bar callbacks are no-ops except back, which
 * finishes.
 */
package com.quaralia.baseapp.baseactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.quaralia.baseapp.baseactivity.delegate.BaseViewDelegate;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.core.ui.app.NavBar;
import com.quaralia.core.ui.page.TitleBar;

/**
 * AppCompat基础页面，标题栏、内容、状态页和加载框由BaseViewDelegate构建
 */
public class FrmBaseCompatActivity extends AppCompatActivity implements TitleBar.Params {
    /**
     * Set in onCreate. Subclass code that runs before super.onCreate must not use it.
     */
    public ActivityHost pageControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl = new BaseViewDelegate(this, this);
        pageControl.createView(getLayoutInflater(), null);
        // Read once during onCreate, so overriding enableSlidClose only takes effect for pages
        // created after that.
        pageControl.setSlidingEnabled(enableSlidClose());
        if (!shouldShowNavBar()) {
            // GONE hides the title bar and frees its space, but getNbBar still returns it for
            // later use.
            pageControl.getTitleBar().getView().setVisibility(View.GONE);
        }
    }

    /**
     * 是否右滑关闭页面
     */
    protected boolean enableSlidClose() {
        return true;
    }

    /**
     * 是否显示标题栏
     */
    protected boolean shouldShowNavBar() {
        return true;
    }

    /**
     * 标题同时显示在标题栏
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // A null title is passed on as null instead of calling toString on it.
        pageControl.setTitle(title == null ? null : title.toString());
    }

    public void setLayout(int layoutId) {
        pageControl.setContentView(layoutId);
    }

    public void setContentLayout(int layoutId) {
        pageControl.setContentView(layoutId);
    }

    public void setNbTitle(String title) {
        pageControl.setTitle(title);
    }

    public TitleBar getNbBar() {
        return pageControl.getTitleBar();
    }

    public NavBar.ViewHolder getNbViewHolder() {
        return getNbBar().getViewHolder();
    }

    public void toast(String message) {
        pageControl.showToast(message);
    }

    public void showLoading() {
        pageControl.showLoading();
    }

    public void showLoading(String loadingText) {
        pageControl.showLoading(loadingText);
    }

    public void hideLoading() {
        pageControl.hideLoading();
    }

    /**
     * getContext and getActivity both return this activity, matching the calls that BaseFragment
     * offers.
     */
    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public void onNbBack() {
        // Goes through finish, so the enter animation also plays when back is pressed in the title
        // bar.
        finish();
    }

    @Override
    public void onNbLeft(View v) {
    }

    @Override
    public void onNbRight(View v, int index) {
    }

    @Override
    public void onNbTitle(View v) {
    }

    @Override
    public void onNbSearch(String keyword) {
    }

    @Override
    public void onNbSearchClear() {
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Only the one-argument startActivity triggers the exit animation; the Bundle overload
        // does not.
        pageControl.onExitAnimation();
    }

    @Override
    public void finish() {
        super.finish();
        // The animation runs after super.finish, for the transition away from this page.
        pageControl.onEnterAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle forward runs after the framework's own callback.
        pageControl.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pageControl.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        pageControl.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pageControl.onDestroy();
    }
}
