/*
 * Runs the splash flow. The constructor schedules a timeout task after the configured number of
 * seconds. load fetches platform parameters, stores them and marks the config as loaded.
 * checkAndEnter then either shows a non-cancelable dialog that ends the process, or, once the
 * timeout has fired, reports login state, first-launch status and jump URL to the navigator. The
 * exitShown and configLoaded flags make the dialog appear at most once and only after the request
 * returned. init starts the incoming-call service when enabled, and release uploads a stored crash
 * log.
 */
package com.quaralia.workplatform.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import okhttp3.ResponseBody;
import retrofit2.Call;

import com.quaralia.baseapp.component.comingcall.ComingCallService;
import com.quaralia.baseapp.pluginapi.IBaseInvoke;
import com.quaralia.baseapp.pluginapi.contact.AccountBean;
import com.quaralia.baseapp.pluginapi.sso.ISsoHandle;
import com.quaralia.baseapp.pluginapi.sso.SsoPluginApi;
import com.quaralia.baseapp.service.MqttService;
import com.quaralia.core.R;
import com.quaralia.core.net.RequestCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.core.util.common.DialogUtils;
import com.quaralia.workplatform.api.PlatformRequests;
import com.quaralia.workplatform.contract.SplashConfig;
import com.quaralia.workplatform.contract2.ValueListener;
import com.quaralia.workplatform.contract2.PageLifecycle;
import com.quaralia.workplatform.contract3.ResultCallback;
import com.quaralia.workplatform.database.PlatformDbHelper;
import com.quaralia.workplatform.main.SplashConfigImpl;
import com.quaralia.workplatform.session.AppSession;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;

/**
 * 开始页面视图控制器
 */

public class StartPresenter implements PageLifecycle {
    private ActivityHost page;
    /**
     * 跳转到新页面回调
     */
    private ResultCallback navigator;
    /**
     * 启动界面回调 刷新当前显示配置内容
     */
    private ValueListener view;
    /**
     * 启动页存储器
     */
    private SplashConfig store;
    /**
     * 是否超时 超过设定时常
     */
    private boolean timeout = false;
    /**
     * 是否已经弹出框
     */
    private boolean exitShown = false;
    /**
     * 配置请求是否已返回
     */
    private boolean configLoaded = false;
    /**
     * 处理超时任务
     */
    private Handler handler;
    /**
     * 超时任务
     */
    private Runnable timeoutTask;

    /**
     * 启动页控制器
     *
     * @param page
     *         上下文
     * @param navigator
     *         事件监听回调
     */
    public StartPresenter(ActivityHost page, ResultCallback navigator) {
        this.page = page;
        this.navigator = navigator;

        store = new SplashConfigImpl();
        handler = new Handler();
        //处理超时任务
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                timeout = true;
                checkAndEnter("");
            }
        };
        //超时到达
        handler.postDelayed(timeoutTask, store.getDurationTime() * 1000);
    }

    /**
     * 初始化操作
     */
    @Override
    public void init() {
        //是否启动来电详情服务
        if ("1".equals(KeyValueStore.get("SET_ComingCall"))) {
            page.getContext().startService(new Intent(page.getContext(), ComingCallService.class));
        }
    }


    /**
     * 加载平台配置参数
     */
    @Override
    public void load() {
        String url = KeyValueStore.get("key_PlatformURL");
        String appUrl = AppSession.getInstance().getPlatformUrl();
        //地址有变化 则清空缓存 停止mqtt等
        if (!TextUtils.isEmpty(url) && !url.equals(appUrl)) {
            //停止mqtt
            MqttService.stop(page.getContext());
            //清空数据
            AppSession.getInstance().clearConfig();
            AppSession.getInstance().logout();

            AppSession.getInstance().setAccount(null);
            //清空用户密码
            AppSession.getInstance().setUserPassword("");
            AppSession.getInstance().loadLoginState();
            //重新读取配置
            store.loadConfig();
        }

        //加载平台配置数据
        Call<ResponseBody> apiCall = PlatformRequests.getAppParams();
        new SimpleRequest(page, apiCall, new RequestCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                // Set before the null check, so even an empty body counts as a returned response
                // and allows the exit dialog.
                configLoaded = true;
                if (jsonObject != null) {
                    //保存公共参数
                    if (jsonObject.has("commonparams")) {
                        JsonObject configMap = jsonObject.get("commonparams").getAsJsonObject();
                        Set<Map.Entry<String, JsonElement>> entrySet = configMap.entrySet();
                        for (Map.Entry<String, JsonElement> entry : entrySet) {
                            String key = entry.getKey();
                            // Each value must be a JSON primitive for Gson's getAsString to return
                            // text.
                            String val = entry.getValue().getAsString();
                            switch (key) {
                                // A non-empty jump URL is saved and switches to the shared
                                // database, and app-no-account equal to "1" does the same. Every
                                // entry, these two included, is then stored under its own key.
                                case "app-init-jump-url":
                                    if (!TextUtils.isEmpty(val)) {
                                        store.setJumpUrl(val);
                                        PlatformDbHelper.useSharedDb();
                                    }
                                    break;
                                case "app-no-account":
                                    //无账号模式 公共数据库
                                    if (TextUtils.equals(val, "1")) {
                                        PlatformDbHelper.useSharedDb();
                                    }
                                    break;
                            }
                            KeyValueStore.put(key, val);
                        }
                        //加载平台配置
                        AppSession.getInstance().loadConfig();
                        // Stores the platform URL that results from the new params, which the next
                        // load compares against to decide on a reset.
                        KeyValueStore.put("key_PlatformURL", AppSession.getInstance().getPlatformUrl());
                    }
                    //本地缓存应用配置
                    if (jsonObject.has("entermenuparams")) {
                        // The enter-menu params are cached as raw JSON text.
                        KeyValueStore.put("entermenuparams", jsonObject.get("entermenuparams").toString());
                    }
                    store.loadConfig();
                }
                //有回调 则反馈结果
                if (view != null) {
                    // The result, which may be null, goes to the view callback. Without one,
                    // checkAndEnter gets the init_config_empty message, which is shown only if the
                    // exit path is taken.
                    view.onValue(jsonObject);
                } else {
                    checkAndEnter(page.getContext().getString(R.string.init_config_empty));
                }
            }

            @Override
            public void onError(int errorCode, String errorDesc, @Nullable JsonObject codeKeys) {
                // An error also counts as returned, so a failed request can still show the exit
                // dialog.
                configLoaded = true;
                if (view != null) {
                    view.onValue(codeKeys);
                } else {
                    // The server's description is used when present; otherwise a generic
                    // server-error string is shown.
                    checkAndEnter(TextUtils.isEmpty(errorDesc) ? page.getContext().getString(R.string.init_server_error) : errorDesc);
                }

            }
        }).call();
    }

    /**
     * 是否检查到超时
     *
     * @return true超时 false未超时
     */
    public boolean isTimeout() {
        return timeout;
    }

    /**
     * 上传错误日志
     */
    @Override
    public void release() {
        String log = KeyValueStore.getCrashLog();
        // Does nothing when no crash log is stored.
        if (TextUtils.isEmpty(log)) {
            return;
        }
        Call<ResponseBody> apiCall = PlatformRequests.uploadErrorLog(log);
        new SimpleRequest(page, apiCall, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                //上传成功后清除错误日志
                KeyValueStore.clearCrashLog();
            }

            @Override
            public void onError(int errorCode, String errorDesc, @Nullable JsonObject codeKeys) {
            }
        }).setAutoCancel(false).call();
    }

    /**
     * 检查并进行登入操作
     *
     * @param message
     *         初始化失败时显示的消息 关闭对话框 退出程序
     *
     */
    private void checkAndEnter(final String message) {
        //判断sso是否授权
        IBaseInvoke<ISsoHandle> invoker = SsoPluginApi.getInstance().getInvoke();
        // The exit path is taken when there is no jump URL and either the business URL is empty or
        // an SSO plugin exists without SSO info. For example, a set business URL with no SSO
        // plugin proceeds, and any non-empty jump URL always proceeds.
        if (!(!TextUtils.isEmpty(AppSession.getInstance().getBusinessUrl())
                && (invoker == null || invoker.getHandle().getSsoInfo() != null)) && TextUtils.isEmpty(store.getJumpUrl())) {
            if (timeoutTask != null && handler != null) {
                // Cancelling the timer stops the timeout task from calling this method again on
                // the exit path.
                handler.removeCallbacks(timeoutTask);
            }
            //显示退出弹窗
            if (!exitShown && configLoaded) {
                exitShown = true;
                DialogUtils.showAlertDialog(page.getContext(), page.getContext().getString(R.string.prompt),
                        TextUtils.isEmpty(message) ? page.getContext().getString(R.string.init_exit) : message, false,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface arg0, final int arg1) {
                                // The dialog cannot be cancelled, and its button ends the whole
                                // process.
                                System.exit(0);
                            }
                        });
            }
            return;
        }

        //进行跳转处理 已超时且当前页面未关闭
        if (isTimeout() && !page.getActivity().isFinishing()) {
            // key_isFirst is set to "0" before the navigator is called, so the next start reads it
            // as already launched.
            KeyValueStore.put("key_isFirst", "0");
            navigator.onResult(store.isLoggedIn(), store.isFirstLaunch(), store.getJumpUrl());
        }
    }
}
