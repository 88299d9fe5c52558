/*
 * Sets up process-wide services when the app starts and tracks whether any of its activities is
 * visible. onCreate stores the singleton first. It then chains a crash handler that writes the
 * stack trace to KeyValueStore, starts the image loader and the downloader, and counts started
 * activities. When the count falls to zero the app is marked as in background and onAppBackground
 * runs. The next start after that calls checkLoginOnStart, which may open the finger or gesture
 * unlock screen; logout clears the login keys, sets restartFlag and relaunches the launcher
 * activity in a fresh task.
 */
package com.quaralia.core.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.liulishuo.filedownloader.FileDownloader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.core.storage.SettingKeys;
import com.quaralia.core.ui.app.ActivityHost;

/**
 * 框架Application：保存实例，初始化图片加载、文件下载，记录崩溃日志，监听前后台切换
 */
public class FrmApplication extends Application {
    // 解锁界面（按类名启动）
    private static final String FINGER_LOGIN = "com.quaralia.baseapp.component.lockfinger.activity.FingerLoginActivity";
    private static final String GESTURE_LOGIN = "com.quaralia.baseapp.component.lockpattern.activity.GestureLoginActivity";

    /**
     * Set in onCreate and read through getInstance and AppContext; null until onCreate has run.
     */
    private static FrmApplication instance;
    // 退出登录后重启到启动页时为true，启动页据此不再判定为重复启动
    private boolean restartFlag = false;
    // 已启动的页面数，为0时应用在后台
    private int startedCount = 0;
    /**
     * True only after the started count has fallen to zero; it starts false, so the first launch
     * never asks for unlock.
     */
    private boolean inBackground = false;

    public static FrmApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: KeyValueStore reaches its SharedPreferences through AppContext, which
        // reads this instance, so the crash handler below could not save anything without it.
        instance = this;

        // 崩溃日志先存下，下次启动时上传
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                KeyValueStore.saveCrashLog(Log.getStackTraceString(ex));
                // After the log is saved, the earlier handler still gets the crash, so the
                // system's normal crash handling goes on.
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, ex);
                }
            }
        });

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        FileDownloader.setup(this);

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
                // Moving from page A to page B starts B (count 2) before A stops (count 1), so
                // switching pages never looks like coming back from background.
                if (startedCount == 1 && inBackground) {
                    inBackground = false;
                    // A missing key reads as an empty string, which counts as not logged in.
                    checkLoginOnStart(activity, "1".equals(KeyValueStore.get("key_isLogin")));
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
                if (startedCount == 0) {
                    inBackground = true;
                    onAppBackground();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * 应用切到后台（最后一个页面不可见）时调用，子类按需重写
     */
    public void onAppBackground() {
    }

    /**
     * 应用从后台回到前台时调用：已登录且开启了指纹或手势锁时打开解锁界面
     *
     * @param activity 回到前台的页面
     * @param isLogin  是否已登录
     */
    public void checkLoginOnStart(Activity activity, boolean isLogin) {
        // Nothing opens when logged out, or when FrmBaseActivity.shouldCheckLock rejects this
        // page.
        if (!isLogin || !FrmBaseActivity.shouldCheckLock(activity)) {
            return;
        }
        // The finger lock wins when both are on; both keys are per user, built from the current
        // loginid, and "1" means switched on.
        if ("1".equals(KeyValueStore.get(SettingKeys.getLockFingerKey()))) {
            // The unlock activity is named by a class-name string, so this class does not import
            // it.
            activity.startActivity(new Intent().setClassName(activity, FINGER_LOGIN));
        } else if ("1".equals(KeyValueStore.get(SettingKeys.getLockPatternKey()))) {
            activity.startActivity(new Intent().setClassName(activity, GESTURE_LOGIN));
        }
    }

    /**
     * 退出登录
     */
    public void logout(ActivityHost host) {
        logout(host.getContext());
    }

    /**
     * 重新登录（解锁界面放弃解锁时），同退出登录
     */
    public void relogin(ActivityHost host) {
        logout(host);
    }

    /**
     * 清除登录状态和令牌，清空页面栈后从启动页重新进入（未登录时启动页转到登录页）
     */
    public void logout(Context context) {
        KeyValueStore.remove("key_userToken");
        KeyValueStore.remove("key_userGetTokenTime");
        KeyValueStore.remove("key_isLogin");
        // Set before startActivity, so it is already true when the launcher page reads
        // isRestartFlag.
        restartFlag = true;
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // NEW_TASK with CLEAR_TASK finishes every activity in the existing task, so no logged-in
        // page is left under the launcher page; NEW_TASK also lets a non-activity context start
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public boolean isRestartFlag() {
        return restartFlag;
    }

    public void setRestartFlag(boolean restartFlag) {
        this.restartFlag = restartFlag;
    }
}
