package com.quaralia.ejs.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把原生的结果返回给页面：在页面中执行 JSBridge.onComplete(端口, {code, msg, result})，
 * code为1表示成功，0表示失败
 */
public class Callback {

    /**
     * The port is placed between single quotes exactly as given, and the JSON text fills the
     * second slot as a JavaScript object literal.
     */
    private static final String CALLBACK_JS_FORMAT = "javascript:JSBridge.onComplete('%s', %s);";

    private static final String ERROR_JS_FORMAT = "javascript:JSBridge.onNativeError(%s);";

    /**
     * A single static handler serves every Callback; Looper.getMainLooper works from any thread,
     * so the class can load anywhere.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 页面回调的端口
     */
    private String port;

    /**
     * Held weakly so that pending callbacks do not keep a destroyed WebView alive; once the view
     * has been collected, replies are dropped.
     */
    private WeakReference<WebView> webViewRef;

    public Callback(String port, WebView webView) {
        this.port = port;
        this.webViewRef = new WeakReference<>(webView);
    }

    public String getPort() {
        return port;
    }

    public void applySuccess() {
        apply(1, "", null);
    }

    public void applySuccess(Object result) {
        apply(1, "", result);
    }

    public void applyFail(String msg) {
        apply(0, msg, null);
    }

    /**
     * @param code   1：成功，0：失败
     * @param msg    提示信息
     * @param result 结果，Map转为JSON对象
     */
    public void apply(int code, String msg, Object result) {
        JSONObject json = new JSONObject();
        // put throws only for a null name or a non-finite number, so applySuccess(Double.NaN)
        // still sends code and msg but no result key.
        try {
            json.put("code", code);
            json.put("msg", msg == null ? "" : msg);
            // For example, applySuccess of a map {resultData=[a]} sends
            // {"code":1,"msg":"","result":{"resultData":["a"]}}.
            json.put("result", toJson(result));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadJs(String.format(CALLBACK_JS_FORMAT, port, json.toString()));
    }

    /**
     * 页面加载出错时通知页面，此时端口为错误码
     */
    public void applyNativeError(String url, String desc) {
        JSONObject json = new JSONObject();
        try {
            // Here the port string is sent as the error code, not as a callback id.
            json.put("code", port);
            json.put("url", url);
            json.put("msg", desc == null ? "" : desc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadJs(String.format(ERROR_JS_FORMAT, json.toString()));
    }

    private Object toJson(Object result) {
        if (result == null) {
            // null becomes "", so the page always receives a result key.
            return "";
        } else if (result instanceof Map) {
            return new JSONObject((Map) result);
        } else if (result instanceof Collection) {
            return new org.json.JSONArray((Collection) result);
        }
        // Strings, numbers, booleans and ready-made JSON objects pass through unchanged for
        // JSONObject.put.
        return result;
    }

    private void loadJs(final String js) {
        // 可能在子线程中回调，在主线程中执行脚本；已在主线程时立即执行
        Runnable load = new Runnable() {
            @Override
            public void run() {
                WebView webView = webViewRef.get();
                if (webView != null) {
                    // Loading a javascript: URL runs the script inside the page currently shown.
                    webView.loadUrl(js);
                }
            }
        };
        // On the main thread the script runs at once, which keeps replies in the order they were
        // made; other threads post to the main handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            load.run();
        } else {
            mainHandler.post(load);
        }
    }
}
