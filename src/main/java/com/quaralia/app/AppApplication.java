/*
 * Application entry point that checks the app's signing certificate at process start and then
 * starts optional plugins. The signature's MD5 is compared with the jks_md5 string resource, and
 * any mismatch ends the process. Each plugin is started only when its API reports it enabled and
 * returns a non-null invoke object. The speech and face plugins are alternatives, so at most one
 * of them is started.
 */
package com.quaralia.app;

import android.app.Activity;
import android.text.TextUtils;

import com.quaralia.baseapp.pluginapi.ifly.IFlyFacePluginAPI;
import com.quaralia.baseapp.pluginapi.ifly.SpeechPluginApi;
import com.quaralia.baseapp.pluginapi.im.IMPluginApi;
import com.quaralia.baseapp.pluginapi.testtool.TestToolPluginApi;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.util.common.ClipboardUtil;

public class AppApplication extends FrmApplication
{
    @Override
    public void onCreate() {
        super.onCreate();

        if ("release".equals("release")) {
            // Both digests are lowercased before comparing, so only case-insensitive equality
            // passes. A mismatch calls System.exit(0) before any plugin starts.
            if (!TextUtils.equals(getString(R.string.jks_md5).toLowerCase(), ClipboardUtil.getSignMd5(this).toLowerCase())) {
                System.exit(0);
            }
        }

        // 初始化插件（自已按需添加）
        if (TestToolPluginApi.getInstance().pluginEnable() && TestToolPluginApi.getInstance().getInvoke() != null) {
            TestToolPluginApi.getInstance().getInvoke().init(this);
        }

        if (IMPluginApi.getInstance().pluginEnable() && IMPluginApi.getInstance().getInvoke() != null) {
            IMPluginApi.getInstance().getInvoke().init(this);
        }

        // Because of the else-if, the face plugin is skipped whenever the speech plugin was
        // started, even if the face plugin is enabled too.
        if (SpeechPluginApi.getInstance().pluginEnable() && SpeechPluginApi.getInstance().getInvoke() != null) {
            SpeechPluginApi.getInstance().getInvoke().init(this);
        }
        else if (IFlyFacePluginAPI.getInstance().pluginEnable() && IFlyFacePluginAPI.getInstance().getInvoke() != null) {
            IFlyFacePluginAPI.getInstance().getInvoke().init(this);
        }
    }

    @Override
    public void onAppBackground() {
        super.onAppBackground();
    }

    @Override
    public void checkLoginOnStart(Activity activity, boolean isLogin) {
        super.checkLoginOnStart(activity, isLogin);
    }
}
