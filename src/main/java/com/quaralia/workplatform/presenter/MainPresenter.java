/*
 * Coordinates the main screen. The constructor makes this object the page's resume listener and
 * then runs either the forced-password check or an update check, chosen by a launch extra. Each
 * resume sends an account request, and both its success and its error end in onSuccess. That
 * method refreshes the SSO token when it has expired, schedules a resume broadcast through
 * refreshHandler, and starts IM login. The class also maps the selected fragment to a status bar
 * style and passes tab badge counts on to the paged view.
 */
package com.quaralia.workplatform.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.quaralia.baseapp.baseactivity.delegate.ResumeListener;
import com.quaralia.baseapp.pluginapi.im.IIMBaseActivity;
import com.quaralia.baseapp.pluginapi.sso.ISsoHandle;
import com.quaralia.core.net.RequestCallback;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.workplatform.contract2.FragmentHost;
import com.quaralia.workplatform.contract3.PagedView;
import com.quaralia.workplatform.session.AppSession;
import com.quaralia.workplatform.session.UpdateChecker;
import com.quaralia.workplatform.view.WpModuleFragment;
import com.quaralia.workplatform.view.WpPersonalFragment;
import com.google.gson.JsonObject;

/**
 * 主界面间管理
 */

public class MainPresenter implements ResumeListener, RequestCallback, FragmentHost {
    private ActivityHost page;
    private PagedView navigator;

    public UpdateChecker updateChecker;
    private AccountRequester loginHelper;
    private ISsoHandle ssoHandle;
    /**
     * True until the first onSuccess that finds the token still valid. That first refresh is
     * delayed by 500 ms and every later one is sent at once.
     */
    private boolean firstLoad = true;
    /**
     * 刷新延迟任务
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                sendResumeBroadcast();
            }
        }
    };

    /**
     * 主界面控制器
     *
     * @param page     上下文
     * @param navigator 事件监听回调
     */
    public MainPresenter(ActivityHost page, PagedView navigator) {
        this.page = page;
        this.navigator = navigator;
        loginHelper = new AccountRequester();
        ssoHandle = AppSession.getInstance().getSsoHandle();
        updateChecker = new UpdateChecker(page);
        updateChecker.setShowNoUpdateTip(false);
        //添加生命周期监听
        page.setResumeListener(this);
        //是否从登录页进入
        Intent intent = page.getActivity().getIntent();
        // The extra must be present and equal to 1 to take the password branch. A missing extra or
        // any other value, such as 0, runs the update check instead, so a login entry never checks
        // for updates here.
        boolean isForceModifyPwd = intent != null && intent.hasExtra("frmLogin") && 1 == intent.getIntExtra("frmLogin", 0);
        if (isForceModifyPwd) {
            checkForcePwd();
        } else {
            checkUpdate();
        }
    }

    @Override
    public void onFragmentSelected(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        // A module fragment follows its presenter's scroll state: a solid nav bar gives a dark
        // status bar. With no presenter the status bar is left as it was. The personal fragment
        // always gets a light status bar and any other fragment a dark one.
        if (fragment instanceof WpModuleFragment) {
            WpModuleFragment moduleFragment = (WpModuleFragment) fragment;
            if (moduleFragment.presenter != null) {
                page.setStatusBarDark(moduleFragment.presenter.isNavBarSolid());
            }
        } else if (fragment instanceof WpPersonalFragment) {
            page.setStatusBarDark(false);
        } else {
            page.setStatusBarDark(true);
        }
    }

    @Override
    public void setTabBadge(int pageIndex, int count) {
        navigator.setTabBadge(pageIndex, count);
    }

    /**
     * 检查更新
     */
    public void checkUpdate() {
        updateChecker.check();
    }

    /**
     * 登录
     */
    @Override
    public void onResume() {
        // The request reports back to this presenter, so every resume ends in onSuccess or onError
        // below.
        loginHelper.sendRequest(page.getContext(), this, true);
    }

    /**
     * 检查是否需要强制修改密码
     */
    public void checkForcePwd() {
        String flag = AppSession.getInstance().getAccount().forcemodifypwd;

        //是否强制修改密码
        if ("1".equals(flag) || "true".equalsIgnoreCase(flag)) {
            //修改密码
            navigator.showModifyPwdPrompt();
        }
    }

    /**
     * im 登录
     */
    private void loginIM() {
        IIMBaseActivity activity = page.getIMBaseActivity();
        if (activity != null) {
            activity.doLoginIM();
        }
    }

    /**
     * 通知页面刷新数据
     */
    private void sendResumeBroadcast() {
        // This is the same action ModulePresenter registers for while resumed, so it makes the
        // home card refresh its modules.
        page.getContext().sendBroadcast(new Intent("com.quaralia.basecore.ONRESUME"));
    }

    /**
     * 调用成功
     *
     * @param data 返回结果
     */
    @Override
    public void onSuccess(Object data) {
        // When the token has expired, the refresh broadcast waits for a successful token refresh.
        // If the refresh fails, no broadcast is sent and a toast is shown for any code except 401.
        // IM login below runs at once in both cases.
        if (ssoHandle != null && ssoHandle.isExpires()) {
            ssoHandle.refreshToken(page.getContext(), true, new RequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    refreshHandler.sendEmptyMessageDelayed(0, 500);
                }

                @Override
                public void onError(int code, @Nullable String message, @Nullable JsonObject parsedJson) {
                    if (code != 401) {
                        page.showToast(message);
                    }
                }
            });
        } else {
            if (firstLoad) {
                refreshHandler.sendEmptyMessageDelayed(0, 500);
                firstLoad = false;
            } else {
                refreshHandler.sendEmptyMessage(0);
            }

        }
        loginIM();
    }

    @Override
    public void onError(int code, @Nullable String message, @Nullable JsonObject parsedJson) {
        // Errors are handled exactly like success, with the parsed JSON passed as data, so the
        // refresh broadcast and IM login happen either way.
        onSuccess(parsedJson);
    }
}
