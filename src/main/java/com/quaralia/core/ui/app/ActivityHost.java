/*
 * Contract for the object that runs one page, whether it sits in an Activity or a fragment. It
 * covers the base view with its title bar, content and status layer; loading, toasts and lifecycle
 * callbacks; tying network calls and delegates to the page; slide gestures; and status bar
 * styling.
 */
package com.quaralia.core.ui.app;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.baseapp.baseactivity.delegate.ImLoginDelegate;
import com.quaralia.baseapp.baseactivity.delegate.LifecycleCallback;
import com.quaralia.baseapp.baseactivity.delegate.ResumeListener;
import com.quaralia.baseapp.pluginapi.im.IIMBaseActivity;
import com.quaralia.core.ui.page.StatusLayer;
import com.quaralia.core.ui.page.TitleBar;
import com.quaralia.workplatform.contract2.Refreshable;

import okhttp3.ResponseBody;

/**
 * 页面控制：标题栏、内容、状态页、加载框与生命周期
 */
public interface ActivityHost {
    View createView(LayoutInflater inflater, ViewGroup container);

    View getBaseView();

    View getContentView();

    void setContentView(int layoutId);

    void setContentView(View view);

    View findViewById(int id);

    void setTitle(String title);

    TitleBar getTitleBar();

    void setTitleBar(TitleBar titleBar);

    /**
     * The handlers the title bar calls back on clicks, since TitleBar.Params is a NavBar.Handler.
     */
    TitleBar.Params getPageParams();

    StatusLayer getStatusView();

    void setStatusView(StatusLayer statusView);

    void showLoading();

    void showLoading(String loadingText);

    void hideLoading();

    void showToast(String message);

    /**
     * 页面的网络请求，页面暂停时取消
     */
    void setPendingCall(retrofit2.Call<ResponseBody> call);

    void setLifecycleCallback(LifecycleCallback lifecycleCallback);

    void setResumeListener(ResumeListener resumeListener);

    /**
     * 页面恢复时刷新的内容
     */
    void setRefreshable(Refreshable refreshable);

    /**
     * 页面持有的即时通讯登录，随页面销毁
     */
    void addDelegate(ImLoginDelegate delegate);

    IIMBaseActivity getIMBaseActivity();

    Context getContext();

    Activity getActivity();

    /**
     * 承载页面的fragment，Activity页面为null
     */
    Object getHost();

    void setSlideInEnabled(boolean enable);

    void setSlideOutEnabled(boolean enable);

    /**
     * Takes a boxed Boolean, unlike the two setters above, so it can be given null.
     */
    void setSlidingEnabled(Boolean enable);

    void onEnterAnimation();

    void onExitAnimation();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    int getStatusBarHeight();

    Boolean canApplyStatusBar();

    void setStatusBarDark(boolean dark);

    /**
     * 页面是否使用透明状态栏，false时恢复系统状态栏
     */
    void setStatusBarEnable(boolean enable);

    /**
     * 页面是否在顶部让出状态栏的高度
     */
    void setStatusBarPadding(boolean padding);
}
