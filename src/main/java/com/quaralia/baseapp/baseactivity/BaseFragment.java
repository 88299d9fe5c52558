/*
 * Base fragment whose page is built by a BaseViewDelegate. onCreateView creates the delegate,
 * passing this fragment as both the owner and the receiver of title-bar callbacks. The content,
 * title, toast, loading and lifecycle helpers all forward to that delegate. Every title-bar
 * callback is a no-op except back, which finishes the hosting activity.
 */
package com.quaralia.baseapp.baseactivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.baseapp.baseactivity.delegate.BaseViewDelegate;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.core.ui.app.NavBar;
import com.quaralia.core.ui.page.TitleBar;

/**
 * 基础fragment，标题栏、内容、状态页和加载框由BaseViewDelegate构建
 */
public class BaseFragment extends Fragment implements TitleBar.Params {
    /**
     * Null until onCreateView runs. Every helper and lifecycle forward here uses it, so they
     * should only run after the view is created.
     */
    public ActivityHost pageControl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each time the view is created, a new delegate replaces the previous one.
        pageControl = new BaseViewDelegate(this, this);
        return pageControl.createView(inflater, container);
    }

    public void setLayout(int layoutId) {
        pageControl.setContentView(layoutId);
    }

    /**
     * Same effect as setLayout; both set the delegate's content view.
     */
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

    /**
     * Searches the view tree the delegate built, so it only finds views after onCreateView.
     */
    public View findViewById(int id) {
        return pageControl.findViewById(id);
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

    @Override
    public void onNbBack() {
        // Back closes the whole hosting activity, not just this fragment.
        getActivity().finish();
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
    public void onResume() {
        super.onResume();
        // Each lifecycle forward runs after the framework's own callback has finished.
        pageControl.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        pageControl.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        pageControl.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pageControl.onDestroy();
    }
}
