/*
 * Builds and drives the common page frame for an activity or fragment host. createView inflates a
 * root layout, puts a title bar chosen from the page arguments at its top and a StatusPage at its
 * end, and exposes a content container that setContentView fills. The same instance then receives
 * the host's lifecycle calls: it cancels the stored pending request on pause, refreshes and
 * notifies listeners on resume, and releases the dialog and bindings on destroy. Status-bar
 * helpers let the window draw under a transparent status bar and set its text colour by API level
 * and ROM checks. Most view methods need createView to have run first, since baseView and
 * rootLayout are null until then.
 */
package com.quaralia.baseapp.baseactivity.delegate;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import okhttp3.ResponseBody;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quaralia.baseapp.pluginapi.contact.ILoginCallback;
import com.quaralia.baseapp.pluginapi.im.IIMBaseActivity;
import com.quaralia.baseapp.pluginapi.im.IMPluginApi;
import com.quaralia.core.R;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.core.ui.page.StatusLayer;
import com.quaralia.core.ui.page.TitleBar;
import com.quaralia.core.ui.widget.MyFrameLayout;
import com.quaralia.core.ui.widget.SlidingLayout;
import com.quaralia.core.ui.widget.toast.ToastUtils;
import com.quaralia.core.util.common.ClipboardUtil;
import com.quaralia.core.util.misc.RomUtils;
import com.quaralia.workplatform.contract2.Refreshable;
import com.quaralia.workplatform.contract3.ResultCallback;

/**
 * 基础视图显示相关代理类
 */

public class BaseViewDelegate implements ActivityHost {
    /**
     * 基础视图（包含状态栏，titlebar，content view）
     */
    private View baseView;
    /**
     * 基础视图根布局
     */
    private LinearLayout rootLayout;
    /**
     * 页面内容布局
     */
    private MyFrameLayout contentLayout;
    /**
     * titlebar页面初始化参数
     */
    private TitleBar.Params pageParams;
    /**
     * titlebar顶部导航栏
     */
    private TitleBar titleBar;
    /**
     * 基础视图状态页，显示错误信息
     */
    private StatusLayer statusView;
    /**
     * 加载框
     */
    private ProgressDialog progressDialog;
    /**
     * 页面请求，onPause时处理
     */
    private retrofit2.Call<ResponseBody> pendingCall;
    private LifecycleCallback lifecycleCallback;
    private ResumeListener resumeListener;
    private StopListener stopListener;
    private Refreshable refreshable;
    private ImLoginDelegate imLoginDelegate;

    /**
     * Both default to true, so onEnterAnimation and onExitAnimation play their slide transitions
     * unless a setter turns them off.
     */
    private boolean slideInEnabled = true, slideOutEnabled = true;
    /**
     * ButterKnife绑定
     */
    private Unbinder unbinder;
    /**
     * 上下文
     */
    private Activity activity;
    /**
     * The fragment constructors set exactly one of fragment or supportFragment. Both stay null for
     * an activity host, and isFragmentHost and getHost rely on that.
     */
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    /**
     * 页面参数
     */
    private Bundle arguments;
    /**
     * 加载：即时通讯
     */
    private IIMBaseActivity imBaseActivity;

    /**
     * StatusPage hides and shows this view when it switches to and from the error page, so only
     * the content container is swapped and the title bar stays in place.
     */
    @Override
    public View getContentView() {
        return getContentLayout();
    }

    public BaseViewDelegate(Activity host, TitleBar.Params pageParams) {
        this.activity = host;
        this.pageParams = pageParams;
        arguments = activity.getIntent().getExtras();
        initOrientation();
        // The IM presenter is created only when the plugin is enabled and the activity implements
        // neither ResultCallback nor ILoginCallback; otherwise imBaseActivity stays null and the
        // IM calls in onResume and onStop are skipped.
        if (IMPluginApi.getInstance().pluginEnable() && !(activity instanceof ResultCallback) && !(activity instanceof ILoginCallback)) {
            imBaseActivity = IMPluginApi.getInstance().getInvoke().getHandle().getBaseActivityPresenter(activity);
        }
    }

    /**
     * Arguments come from the fragment instead of intent extras. This constructor does not set the
     * orientation or create an IM presenter, so imBaseActivity stays null for fragment hosts.
     */
    public BaseViewDelegate(Fragment host, TitleBar.Params pageParams) {
        this.fragment = host;
        this.activity = host.getActivity();
        this.pageParams = pageParams;
        arguments = fragment.getArguments();
    }

    public BaseViewDelegate(android.support.v4.app.Fragment host, TitleBar.Params pageParams) {
        this.supportFragment = host;
        this.activity = host.getActivity();
        this.pageParams = pageParams;
        arguments = supportFragment.getArguments();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with no parent; the container argument is not used here.
        baseView = inflater.inflate(R.layout.frm_base, null);
        // rootLayout must be resolved before initPageView, which inserts the title bar at index 0
        // of it.
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        initPageView();
        contentLayout = (MyFrameLayout) findViewById(R.id.baseContent);
        // Only activity hosts get the frame set as the window content and the status bar styled;
        // fragment hosts receive baseView back to attach themselves.
        if (!isFragmentHost()) {
            activity.setContentView(baseView);
            applyStatusBar(true);
        }
        if (arguments != null) {
            setTitle(arguments.getString("pageTitle"));
        }
        // The status layer is created last, so it is appended after the title bar and the layout's
        // own children.
        initStatusView();
        return baseView;
    }

    public void initOrientation() {// 初始化activity方向
        // Defaults to portrait when the intent carries no "orientation" extra.
        int orientation = getActivity().getIntent().getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Only values from -1 to 14 reach setRequestedOrientation; for example, 20 or -5 is
        // ignored and no orientation is requested.
        if (orientation > -2 && orientation < 15) {
            getActivity().setRequestedOrientation(orientation);// 设置方向
        }
    }

    @Override
    public void showLoading() {
        showLoading("");
    }

    @Override
    public void showLoading(String loadingText) {
        // One dialog is created lazily and reused for every later call.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity(), R.style.AlertDialogCustom);
        }
        // A null or empty text falls back to the loading string, which is how showLoading() with
        // no argument gets its default message.
        progressDialog.setMessage(TextUtils.isEmpty(loadingText) ? activity.getString(R.string.loading) : loadingText);
        // A call while the dialog is already showing only updates its message.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showToast(String message) {
        // No toast is shown once the activity is missing or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ToastUtils.show(getActivity(), message);
    }

    @Override
    public void setPendingCall(retrofit2.Call<ResponseBody> pendingCall) {
        this.pendingCall = pendingCall;
    }

    @Override
    public void setContentView(int layoutId) {
        setContentView(LayoutInflater.from(getActivity()).inflate(layoutId, null));
    }

    @Override
    public void setContentView(View view) {
        // The view goes into the content container, below the title bar.
        getContentLayout().addView(view);
        // Fragment hosts bind the fragment's fields against the given view and keep the Unbinder
        // for onDestroy. Activity hosts bind against the activity, and that Unbinder is not
        // stored.
        if (isFragmentHost()) {
            unbinder = ButterKnife.bind(getHost(), view);
        } else {
            ButterKnife.bind(activity);
        }
    }

    @Override
    public void setTitle(String title) {
        // Empty titles are ignored, so a missing "pageTitle" leaves the bar's current text
        // unchanged.
        if (!TextUtils.isEmpty(title) && (titleBar != null)) {
            titleBar.setTitle(title);
        }
    }

    @Override
    public void setLifecycleCallback(LifecycleCallback lifecycleCallback) {
        this.lifecycleCallback = lifecycleCallback;
    }

    @Override
    public void setResumeListener(ResumeListener resumeListener) {
        this.resumeListener = resumeListener;
    }

    @Override
    public void setRefreshable(Refreshable refreshable) {
        this.refreshable = refreshable;
    }

    @Override
    public void addDelegate(ImLoginDelegate delegate) {
        this.imLoginDelegate = delegate;
    }

    @Override
    public TitleBar.Params getPageParams() {
        return pageParams;
    }

    @Override
    public IIMBaseActivity getIMBaseActivity() {
        return imBaseActivity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Object getHost() {
        // Returns null for an activity host, where both fragment fields are null.
        return fragment == null ? supportFragment : fragment;
    }

    public retrofit2.Call<ResponseBody> getPendingCall() {
        return pendingCall;
    }

    @Override
    public View getBaseView() {
        return baseView;
    }

    public FrameLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public View findViewById(int id) {
        // Searches the whole frame, including title bar and status layer, not just the content.
        return baseView.findViewById(id);
    }

    @Override
    public TitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        // The old bar is removed only while it is still the first child, so a bar that was moved
        // elsewhere is left where it is.
        if (this.titleBar != null && rootLayout.getChildAt(0) == this.titleBar.getView()) {
            rootLayout.removeViewAt(0);
        }
        this.titleBar = titleBar;
        // The new bar is inserted at index 0, above the content.
        rootLayout.addView(this.titleBar.getView(), 0);
        // The replacement bar has no title yet, so "pageTitle" is applied again.
        if (arguments != null) {
            setTitle(arguments.getString("pageTitle"));
        }

    }

    @Override
    public StatusLayer getStatusView() {
        return statusView;
    }

    @Override
    public void setStatusView(StatusLayer statusView) {
        // Expects a status view to exist already (set by createView), otherwise this.statusView is
        // null here. The new layer goes at the end of rootLayout, unless the caller placed it
        // already (e.g. in a container of its own page).
        for (int i = 0; i < rootLayout.getChildCount(); i++) {
            if (rootLayout.getChildAt(i) == this.statusView.getView()) {
                rootLayout.removeView(this.statusView.getView());
            }
        }
        this.statusView = statusView;
        if (this.statusView.getView().getParent() == null) {
            rootLayout.addView(this.statusView.getView());
        }
    }

    @Override
    public void setSlideOutEnabled(boolean enable) {
        slideOutEnabled = enable;
    }

    @Override
    public void setSlideInEnabled(boolean enable) {
        slideInEnabled = enable;
    }

    @Override
    public void onPause() {
        // Calls cancel() on the pending request callback when the page pauses.
        if (getPendingCall() != null) {
            getPendingCall().cancel();
        }
        // Listeners are notified after the request is cancelled.
        if (lifecycleCallback != null) {
            lifecycleCallback.onPause();
        }
    }

    @Override
    public void onResume() {
        // The clipboard is checked on each onResume call, before any listener runs.
        ClipboardUtil.checkClipboard(getContext());
        if (resumeListener != null)
            resumeListener.onResume();
        // The refreshable reloads on every onResume call, not only after an error.
        if (refreshable != null) {
            refreshable.refresh();
        }
        if (imBaseActivity != null) {
            imBaseActivity.onBaseResume();
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing here means no progress dialog stays shown after the host is destroyed.
        hideLoading();
        // Only fragment hosts store an Unbinder, so activity hosts skip this step.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (imLoginDelegate != null) {
            imLoginDelegate.onDestroy();
        }
    }

    @Override
    public void onStop() {
        if (stopListener != null) {
            stopListener.onStop();
        }
        if (imBaseActivity != null) {
            imBaseActivity.onBaseStop();
        }
    }

    @Override
    public void onEnterAnimation() {
        if (slideInEnabled)
            activity.overridePendingTransition(R.anim.frm_slide_in_from_left, R.anim.frm_slide_out_to_right);
    }

    @Override
    public void onExitAnimation() {
        if (slideOutEnabled)
            activity.overridePendingTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left);
    }

    @Override
    public void setSlidingEnabled(Boolean enable) {
        // Each call with true attaches a new SlidingLayout. False does nothing, so a layout
        // attached earlier stays attached.
        if (enable) {
            new SlidingLayout(getContext()).attachTo(getActivity());
        }
    }

    public boolean isFragmentHost() {
        return fragment != null || supportFragment != null;
    }

    /**
     * 根据设置的style显示界面类型，1为默认，2为新式显示
     */
    private void initPageView() {
        // Style 2 uses SearchTitleBar, optionally pressing its voice button at once when
        // "pageStartVioce" is 1; style 1 or no arguments use DefaultTitleBar; any other style
        // leaves titleBar null and adds no bar.
        int pageStyle = 1, startVoice = 0;
        if (arguments != null) {
            // Without these keys the page uses style 1 and the voice button is not pressed.
            pageStyle = arguments.getInt("pageStyle", 1);
            startVoice = arguments.getInt("pageStartVioce", 0);
        }
        if (pageStyle == 2) {
            titleBar = new SearchTitleBar(getContext(), pageParams);
            // The voice action is triggered by calling the bar's click handler directly with its
            // voice button.
            if (startVoice == 1) {
                ((SearchTitleBar) titleBar).onClick(((SearchTitleBar) titleBar).voiceButton);
            }
        } else if (pageStyle == 1) {
            titleBar = new DefaultTitleBar(getContext(), pageParams);
        }
        // Index 0 places the bar above the content and status layer.
        if (titleBar != null) {
            rootLayout.addView(titleBar.getView(), 0);
        }
    }

    private void initStatusView() {
        // StatusPage inflates its views in its constructor using this delegate's context.
        // setStatusView later replaces this instance.
        statusView = new StatusPage(this);
        rootLayout.addView(statusView.getView());
    }

    /**
     * 获取系统状态栏高度
     */
    @Override
    public int getStatusBarHeight() {
        int statusHeight = 0;
        // getIdentifier returns 0 when the system dimension is not found, so the method then
        // returns 0.
        int resourceId = getActivity().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = getActivity().getResources().getDimensionPixelSize(resourceId);
        }
        return statusHeight;
    }

    /**
     * 判断是否支持设置状态栏
     */
    @Override
    public Boolean canApplyStatusBar() {
        // True on Android 6.0 (API 23) and later, or on the ROMs that RomUtils recognises; other
        // devices leave the status bar untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || RomUtils.hasSystemProperty() ||
                RomUtils.isFlyme()) {
            return true;
        }
        return false;
    }

    /**
     * 设置状态栏透明，并设置状态栏字体颜色
     *
     * @param dark 字体颜色
     */
    public void applyStatusBar(boolean dark) {
        if (canApplyStatusBar()) {
            setTransparentStatusBar();
            // With dark false, setStatusBarDark is not called, so the text colour keeps whatever
            // the window already had.
            if (dark) {
                setStatusBarDark(true);
            }
        }
    }

    @Override
    public void setStatusBarEnable(boolean enable) {
        if (enable) {
            applyStatusBar(true);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Disabling undoes setTransparentStatusBar: the bar background flag is cleared and
            // system UI visibility is reset. Below Lollipop nothing changes.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @Override
    public void setStatusBarPadding(boolean padding) {
        // The top padding equals the status bar height, for example 72 px gives 72 px of padding,
        // so content drawn under the transparent bar starts below it.
        rootLayout.setPadding(0, padding ? getStatusBarHeight() : 0, 0, 0);
    }

    /**
     * 设置系统栏透明
     */
    private void setTransparentStatusBar() {
        // Below Lollipop this does nothing, because setStatusBarColor and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS need API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View
                    .SYSTEM_UI_FLAG_LAYOUT_STABLE);// 布局延伸到状态栏下
            // The window must draw the system bar background itself for the transparent colour to
            // apply.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void setStatusBarDark(boolean dark) {
        // 小米适配，设置状态栏颜色
        if (RomUtils.hasSystemProperty()) {
            // The MIUI, Flyme and API 23 branches are independent, so on one device more than one
            // of them can run.
            RomUtils.setMiuiStatusBarDark(getActivity().getWindow(), dark);
        }
        // 魅族适配，设置状态栏字体颜色，浅色：false，深色：true
        if (RomUtils.isFlyme()) {
            RomUtils.setLightStatusBar(getActivity(), dark);
        }
        // 安卓6.0状态栏浅色适配，设置状态栏字体颜色，浅色：false，深色：true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setSystemUiVisibility replaces the whole flag set. Both branches keep
            // LAYOUT_FULLSCREEN so content stays under the bar, and only the dark branch adds
            // LIGHT_STATUS_BAR for dark text.
            if (dark) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }
}
