/*
 * Base activity whose page is built in onCreate by a BaseViewDelegate. Content, title, toast,
 * loading and lifecycle calls all forward to that delegate. Subclasses override enableSlidClose,
 * useDefaultPageSetting and shouldCheckLock to change behaviour. The static shouldCheckLock lets
 * code that holds any Activity ask whether the lock check applies to it. startActivity and finish
 * also run the delegate's transition animations.
 */
package com.quaralia.baseapp.baseactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quaralia.baseapp.baseactivity.delegate.BaseViewDelegate;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.core.ui.app.NavBar;
import com.quaralia.core.ui.page.TitleBar;

/**
 * 基础页面，标题栏、内容、状态页和加载框由BaseViewDelegate构建
 */
public class FrmBaseActivity extends Activity implements TitleBar.Params {
    /**
     * Set in onCreate. Subclass code that runs before super.onCreate must not use it.
     */
    public ActivityHost pageControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl = new BaseViewDelegate(this, this);
        pageControl.createView(getLayoutInflater(), null);
        // Swipe-to-close is on only when both hooks return true, so overriding either one can turn
        // it off. The value is read once, during onCreate.
        pageControl.setSlidingEnabled(enableSlidClose() && useDefaultPageSetting());
    }

    /**
     * 是否右滑关闭页面
     */
    protected boolean enableSlidClose() {
        return true;
    }

    /**
     * 是否使用默认的页面设置（右滑关闭），自己处理返回的页面为false
     */
    protected boolean useDefaultPageSetting() {
        return true;
    }

    /**
     * 应用回到前台时是否检查锁（指纹、手势），解锁页面自身为false
     */
    protected boolean shouldCheckLock() {
        return true;
    }

    /**
     * 回到前台的页面是否要检查锁
     */
    public static boolean shouldCheckLock(Activity activity) {
        // An activity that isn't a FrmBaseActivity always gets the lock check; otherwise the
        // instance hook decides.
        return !(activity instanceof FrmBaseActivity) || ((FrmBaseActivity) activity).shouldCheckLock();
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
     * getContext and getActivity both return this activity, so code written against BaseFragment's
     * calls also works here.
     */
    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public void onNbBack() {
        // Title-bar back goes through finish, so it also plays the delegate's enter animation.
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
        // Only the one-argument startActivity triggers the exit animation; the overload that takes
        // an options Bundle is not overridden.
        pageControl.onExitAnimation();
    }

    @Override
    public void finish() {
        super.finish();
        // The animation runs after super.finish, so it applies to the transition away from this
        // closing page.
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
