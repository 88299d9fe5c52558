/*
 * Launch screen that decides where the app goes first. onCreate drops repeat launcher starts,
 * shows a full-screen splash image and runs checkVersion. Only if that check passes does it create
 * a StartPresenter and call release, init and load in that order. The presenter answers through
 * onResult, which opens a URL page, the main class (behind an optional fingerprint or gesture
 * lock) or the login class, and then always finishes this screen.
 */
package com.quaralia.workplatform.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.baseapp.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.baseapp.component.lockfinger.fingerprint.FingerprintSettings;
import com.quaralia.baseapp.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.baseapp.pluginapi.contact.ContactPluginApi;
import com.quaralia.baseapp.pluginapi.ejs.EJSPluginApi;
import com.quaralia.baseapp.pluginapi.ejs.IEJSHandle;
import com.quaralia.baseapp.pluginapi.ifly.SpeechPluginApi;
import com.quaralia.baseapp.pluginapi.im.BAVideoPluginApi;
import com.quaralia.baseapp.pluginapi.im.IMPluginApi;
import com.quaralia.baseapp.pluginapi.message.MessagePluginApi;
import com.quaralia.baseapp.pluginapi.sso.SsoPluginApi;
import com.quaralia.core.R;
import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.core.storage.SettingKeys;
import com.quaralia.core.ui.app.AppContext;
import com.quaralia.core.util.misc.DeviceUtil;
import com.quaralia.core.util.common.DialogUtils;
import com.quaralia.core.util.reflect.ReflectUtil;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.workplatform.contract2.PageLifecycle;
import com.quaralia.workplatform.contract3.ResultCallback;
import com.quaralia.workplatform.presenter.StartPresenter;

/**
 * 启动页
 *
 */
public class WpInitActivity extends FrmBaseActivity implements ResultCallback {
    public ImageView splashImage;
    public PageLifecycle initPresenter;
    /**
     * Target opened after login is confirmed, either directly or handed to the fingerprint or
     * gesture lock screen.
     */
    public Class mainClass;
    /**
     * Target opened when the user is not logged in; it receives the extras of the intent that
     * started this screen.
     */
    public Class loginClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A launch counts as a repeat when the intent was brought to front, or when this is not
        // the task root and the intent is a launcher MAIN intent. Since && binds tighter than ||,
        // the last three tests form one group.
        boolean isRootCall = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0
                || !isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(getIntent().getAction());
        // A set restart flag overrides the repeat detection once: the flag is cleared and the
        // launch proceeds as a fresh one.
        if (isRootCall && AppContext.getInstance().isRestartFlag()) {// 如果已经启动过了,就不再启动了
            AppContext.getInstance().setRestartFlag(false);
            isRootCall = false;
        }
        // Every launch that proceeds clears the flag, so it never carries over into a later start.
        if (!isRootCall) {
            AppContext.getInstance().setRestartFlag(false);
        }
        // super.onCreate runs before the early finish, since Android requires it in every
        // onCreate, even one that exits at once.
        super.onCreate(savedInstanceState);
        //如果已经启动过了,就不再启动了
        if (isRootCall) {
            finish();
            return;
        }
        pageControl.setSlidingEnabled(false);
        pageControl.setStatusBarEnable(false);

        initView();

        //进入页面前的资源检测
        if (checkVersion()) {
            initPresenter = new StartPresenter(pageControl, this);
            // The three calls run only on a launch that passed checkVersion. When the check fails,
            // the blocking dialog is all that remains on screen.
            initPresenter.release();
            initPresenter.init();
            initPresenter.load();
        }

    }

    public void initView() {
        pageControl.getTitleBar().getView().setVisibility(View.GONE);
        DeviceUtil.setFullScreen(this, false);

        splashImage = new ImageView(this);
        splashImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        splashImage.setImageResource(ResManager.getMipmapInt("img_init_bg"));
        pageControl.setContentView(splashImage);
    }

    public boolean checkVersion() {
        // The host's version code is read by reflection from the app's BuildConfig and compared
        // with a fixed minimum.
        int code = (int) ReflectUtil.getField("com.quaralia.app.BuildConfig", "VERSION_CODE");
        String errorMsg = null;
        // The checks run in order and stop at the first match, so at most one message is shown. A
        // plugin fails when it is enabled but getInvoke returns null.
        if (code <= 20180329) {
            errorMsg = "请升级工作平台客户端代码版本至7.2.0(20180330)或以上";
        } else if (EJSPluginApi.getInstance().pluginEnable() && EJSPluginApi.getInstance().getInvoke() == null) {
            errorMsg = "";
        } else if (ContactPluginApi.getInstance().pluginEnable() && ContactPluginApi.getInstance().getInvoke() == null) {
            errorMsg = "请升级contact组件版本至1.0.0或以上";
        } else if (SsoPluginApi.getInstance().pluginEnable() && SsoPluginApi.getInstance().getInvoke() == null) {
            errorMsg = "";
        } else if (MessagePluginApi.getInstance().pluginEnable() && MessagePluginApi.getInstance().getInvoke() == null) {
            errorMsg = "请升级message组件版本至1.0.0或以上";
        } else if (SpeechPluginApi.getInstance().pluginEnable() && SpeechPluginApi.getInstance().getInvoke() == null) {
            errorMsg = "请升级speech组件版本至1.0.3或以上";
        }else if (IMPluginApi.getInstance().pluginEnable() && IMPluginApi.getInstance().getInvoke() == null) {
            // For the IM plugin the message depends on getType. A type other than 0 or 1 leaves
            // errorMsg null, so that case passes the check.
            if (IMPluginApi.getInstance().getType() == 1) {
                errorMsg = "请升级fastmsg组件版本至1.0.5或以上";
            } else if (IMPluginApi.getInstance().getType() == 0) {
                errorMsg = "";
            }
        } else if (BAVideoPluginApi.getInstance().pluginEnable() && BAVideoPluginApi.getInstance().getInvoke() == null) {
            errorMsg = "";
        }
        // Any non-null message, including an empty one, blocks startup. The dialog cannot be
        // cancelled and its button finishes the activity, while the false return keeps onCreate
        // from creating the presenter.
        if (errorMsg != null) {
            DialogUtils.showAlertDialog(this, getString(R.string.prompt), errorMsg, false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            return false;
        }
        return true;
    }

    @Override
    public void onResult(boolean isLogin, boolean isFirst, String openUrl) {
        // A non-empty openUrl wins over the login state. The saved login class name is removed,
        // and the URL is opened only when the EJS plugin is enabled; otherwise this screen simply
        // finishes.
        if (!TextUtils.isEmpty(openUrl)) {
            KeyValueStore.remove("LOGIN_CLASSNAME");
            if (EJSPluginApi.getInstance().pluginEnable()) {
                ((IEJSHandle) EJSPluginApi.getInstance().getInvoke().getHandle()).openPage(this, openUrl);
            }
        } else if (isLogin) {
            // The fingerprint lock takes precedence over the gesture lock, which applies only when
            // the lock-pattern setting holds "1". Each lock screen is given mainClass.
            if (FingerprintSettings.isEnabled()) {
                FingerLoginActivity.go(this, mainClass);
            } else if ("1".equals(KeyValueStore.get(SettingKeys.getLockPatternKey()))) {
                GestureLoginActivity.go(this, mainClass);
            } else {
                startActivity(new Intent(this, mainClass));
            }
        } else {
            Intent goIntent = new Intent(this, loginClass);
            //窗口传参
            if (getIntent().getExtras() != null) {
                goIntent.putExtras(getIntent().getExtras());
            }
            startActivity(goIntent);
        }
        // Every branch ends here, so the launch screen never stays behind the page it opened.
        finish();
    }

    @Override
    protected boolean enableSlidClose() {
        return false;
    }
}
