/*
 * Gives web pages access to device features through the bridge: screen orientation and zoom
 * controls, device ID, MAC address, screen, vendor and network info, calls and SMS, closing the
 * keyboard, sharing, vibration, shake detection and runtime permissions. Most methods get the
 * activity or context from the EJSView's page control, call a DeviceUtil, ShakeManager or
 * PermissionUtils helper, and answer at once with a map or a bare success. sendTo and
 * requestPermissions work on a new thread, and closeInputKeyboard waits 200 ms on the WebView.
 * requestPermissions stores the permission type and the callback's port on the presenter before
 * asking, and answers only on failure.
 */
package com.quaralia.ejs.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.webkit.WebView;

import com.quaralia.core.util.common.DateUtils;
import com.quaralia.core.util.file.FileUtil;
import com.quaralia.core.util.shake.ShakeListener;
import com.quaralia.core.util.shake.ShakeManager;
import com.quaralia.core.util.misc.DeviceUtil;
import com.quaralia.core.util.misc.PermissionUtils;
import com.quaralia.ejs.R;
import com.quaralia.ejs.page.EJSPresenter;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.EJSView;
import com.quaralia.workplatform.session.AppPathUtil;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设备类API
 */
public class DeviceApi implements IBridgeImpl {

    public static String RegisterName = "device";

    /**
     * 设置屏幕方向
     */
    public static void setOrientation(EJSView ejsView, WebView view, JSONObject params, Callback callback) {
        // Default 1 is Android's portrait constant; -1 to 14 covers the ActivityInfo
        // screen-orientation constants from unspecified to locked, and the value is passed to
        // setRequestedOrientation unchanged.
        int orientation = params.optInt("orientation", 1);
        if (orientation < -1 || orientation > 14) {
            callback.applyFail("orientation值超出范围，请设置-1到14");
            return;
        }
        ejsView.getPageControl().getActivity().setRequestedOrientation(orientation);
        callback.applySuccess();

    }

    /**
     * 是否显示缩放控制
     */
    public static void setZoomControl(EJSView ejsView, WebView view, JSONObject params, Callback callback) {
        String isShow = params.optString("isShow");
        // Only the exact string "1" turns the controls on; any other value or a missing key turns
        // them off.
        view.getSettings().setDisplayZoomControls("1".equals(isShow));
        callback.applySuccess();

    }

    /**
     * 获取设备ID
     */
    public static void getDeviceId(EJSView ejsView, final WebView view, final JSONObject params,
                                   final Callback callback) {
        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put("deviceId", DeviceUtil.getDeviceId(ejsView.getPageControl().getActivity()));
        callback.applySuccess(stringObjectMap);
    }

    /**
     * 获取设备MAC地址
     */
    public static void getMacAddress(EJSView ejsView, final WebView view,
                                     final JSONObject params, final Callback callback) {
        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put("macAddress", DeviceUtil.getMacAddress());
        callback.applySuccess(stringObjectMap);
    }

    /**
     * 获取屏幕信息
     */
    public static void getScreenInfo(EJSView ejsView, final WebView view, final JSONObject params,
                                     final Callback callback) {
        Point point = DeviceUtil.getScreenSize(ejsView.getPageControl().getActivity());
        Map<String, Object> stringObjectMap = new HashMap<>();
        // point.x and point.y are joined with an asterisk, so x 1080 and y 1920 give "1080*1920".
        stringObjectMap.put("pixel", point.x + "*" + point.y);
        callback.applySuccess(stringObjectMap);
    }

    /**
     * 获取其他设备信息
     */
    public static void getVendorInfo(EJSView ejsView, final WebView view,
                                     final JSONObject params, final Callback callback) {
        Map<String, Object> stringObjectMap = new HashMap<>();
        // uaInfo becomes "android " followed by manufacturer and model separated by a space.
        String ua = Build.MANUFACTURER + " " + Build.MODEL;
        stringObjectMap.put("uaInfo", "android " + ua);
        Point point = DeviceUtil.getScreenSize(ejsView.getPageControl().getActivity());
        stringObjectMap.put("pixel", point.x + "*" + point.y);
        stringObjectMap.put("deviceId", DeviceUtil.getDeviceId(ejsView.getPageControl().getActivity()));
        stringObjectMap.put("netWorkType", DeviceUtil.getNetWorkType(ejsView.getPageControl().getActivity()));
        callback.applySuccess(stringObjectMap);
    }

    /**
     * 拨打手机
     */
    public static void callPhone(EJSView ejsView, final WebView view,
                                 final JSONObject params, final Callback callback) {
        String phone = params.optString("phoneNum");
        // The number is passed on as given, an absent key becoming an empty string, and success is
        // reported without knowing whether a call was made.
        DeviceUtil.callPhone(ejsView.getPageControl().getActivity(), phone);
        callback.applySuccess();
    }

    /**
     * 发送短信
     */
    public static void sendMsg(EJSView ejsView, final WebView view, final JSONObject params,
                               final Callback callback) {
        String phone = params.optString("phoneNum");
        String text = params.optString("message");
        DeviceUtil.sendSms(ejsView.getPageControl().getActivity(), phone, text);
        callback.applySuccess();
    }

    /**
     * 关闭输入框键盘
     */
    public static void closeInputKeyboard(final EJSView ejsView, final WebView view,
                                          final JSONObject params, final Callback callback) {
        // postDelayed runs the hiding on the WebView's UI thread after 200 ms, and the callback
        // fires from there.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceUtil.hideKeyboard(ejsView.getPageControl().getActivity());
                callback.applySuccess();
            }
        }, 200);

    }


    /**
     * 设备是否为平板
     */
    public static void isTablet(EJSView ejsView, WebView view,
                                JSONObject params, Callback callback) {
        Map<String, Object> stringObjectMap = new HashMap<>();
        // The boolean is sent as 1 or 0, the same form checkPermissions uses for
        // permissionGranted.
        stringObjectMap.put("isTablet", DeviceUtil.isTablet(ejsView.getPageControl().getActivity()) ? 1 : 0);
        callback.applySuccess(stringObjectMap);
    }

    /**
     * 分享
     * title                String      标题
     * url                    String    链接地址(可选)
     * sdPath                String    文件路径(可选) (path 和 imgBase64,二选一，都提供的话，忽略imgBase64)
     * imgBase64            String     图片文件Base64(可选)
     */
    public static void sendTo(final EJSView ejsView, final WebView view, JSONObject params,
                              final Callback callback) {
        final String title = params.optString("title");
        final String url = params.optString("url");
        final String imgBase64 = params.optString("imgBase64");
        final String sdPath = params.optString("sdPath");

        // Building the intent and saving the Base64 image happen on a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // EXTRA_TEXT is the title alone, replaced by title, newline and url when a url is
                // given.
                intent.putExtra(Intent.EXTRA_TEXT, title);
                if (!TextUtils.isEmpty(url)) {
                    intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + url);
                }
                intent.setType("text/plain");

                if (!TextUtils.isEmpty(imgBase64)) {
                    try {
                        String imagePath = AppPathUtil.getSaveDir()
                                + DateUtils.format(new Date(), "yyyy-MM-ddHH:mm:ss") + ".jpg";
                        FileUtil.saveBase64ToFile(imgBase64, imagePath);
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                        intent.setType("image/*");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (!TextUtils.isEmpty(sdPath)) {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(sdPath)));
                }

                // The chooser is titled with the localized send string, and success is reported
                // once it is launched, not when the user actually shares.
                ejsView.getPageControl().getContext().startActivity(Intent.createChooser(intent,
                        ejsView.getPageControl().getContext().getString(R.string.send)));
                callback.applySuccess();
            }
        }).start();

    }

    /**
     * 网络类型
     */
    public static void getNetWorkInfo(EJSView ejsView, WebView view, JSONObject params,
                                      Callback callback) {
        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put("netWorkType", DeviceUtil.getNetWorkType(ejsView.getPageControl().getActivity()));
        callback.applySuccess(stringObjectMap);
    }

    /**
     * 蜂鸣器
     */
    public static void beep(EJSView ejsView, WebView view, final JSONObject params,
                            final Callback callback) {
    }

    /**
     * 震动
     *
     * @param params duration 震动时长，默认200
     */
    @SuppressLint("MissingPermission")
    public static void vibrate(EJSView ejsView, WebView view, JSONObject params, Callback callback) {
        // Duration is in milliseconds with a default of 200; optLong also returns 200 when the
        // value isn't numeric.
        long vibratorTime = params.optLong("duration", 200);
        Vibrator vibrator = (Vibrator) ejsView.getPageControl().getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(vibratorTime);
    }

    /**
     * 触发摇一摇
     */
    public static void shakeEnable(EJSView ejsView, WebView view, JSONObject params, final Callback callback) {
        // The singleton is re-initialised and given a new listener on each call, and success is
        // sent on every shake rather than when shaking is enabled.
        ShakeManager.getInstance().init(view.getContext());
        ShakeManager.getInstance().setShakeListener(new ShakeListener() {
            @Override
            public void onShake() {
                callback.applySuccess();
            }
        });
        ShakeManager.getInstance().start();
    }

    /**
     * 关闭摇一摇
     */
    public static void shakeDisable(EJSView ejsView, WebView view, JSONObject params, Callback callback) {
        // Success is reported without checking whether shake detection was running.
        ShakeManager.getInstance().stop();
        callback.applySuccess();
    }

    /**
     * 检测权限状态
     */
    public static void checkPermissions(EJSView ejsView, WebView view, JSONObject params, Callback callback) {
        // A missing permissionsType becomes 0; an IllegalArgumentException from PermissionUtils is
        // returned as a failure carrying the exception text.
        int permissionsType = params.optInt("permissionsType");
        try {
            Map<String, Object> stringObjectMap = new HashMap<>();
            stringObjectMap.put("permissionGranted", PermissionUtils.hasPermission(ejsView.getPageControl().getContext(), permissionsType) ? 1 : 0);
            callback.applySuccess(stringObjectMap);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            callback.applyFail(e.toString());
        }
    }

    /**
     * 请求权限
     */
    public static void requestPermissions(final EJSView ejsView, WebView view, JSONObject params, final Callback callback) {
        final int permissionsType = params.optInt("permissionsType");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The type and callback port are stored on the presenter, under the key
                    // OnRequestPermissions, before the request is made; this method sends no
                    // success itself, only a failure if an IllegalArgumentException is thrown.
                    ejsView.getPresenter().setPermissionType(permissionsType);
                    ejsView.getPresenter().registerCallbackPort("OnRequestPermissions", callback.getPort());
                    PermissionUtils.requestPermissions(ejsView.getPageControl().getActivity(), permissionsType, EJSPresenter.REQUEST_PERMISSIONS);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    callback.applyFail(e.toString());
                }
            }
        }).start();

    }

    /**
     * 打开当前app设置权限页面
     */
    public static void goAppSetting(EJSView ejsView, WebView view, JSONObject params, Callback callback) {
        // Success means only that the settings screen was opened, not that any permission changed.
        PermissionUtils.openAppSettings(ejsView.getPageControl().getActivity());
        callback.applySuccess();
    }
}
