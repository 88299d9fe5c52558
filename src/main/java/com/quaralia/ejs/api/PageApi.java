/*
 * Bridge module whose openLocal starts a native activity by class name, copies the page's "data"
 * object into intent extras as strings, and stores the calling port under "OnPageResult" in the
 * presenter. The page gets no immediate reply; EJSPresenter later sends that port the result saved
 * by the opened screen.
 */
package com.quaralia.ejs.api;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.quaralia.ejs.R;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.EJSView;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 页面API
 */
public class PageApi implements IBridgeImpl {

    /**
     * 打开原生页面，其结果在本页恢复时返回
     *
     * @param data className 页面类名，data 传给页面的参数（字符串）
     */
    public static void openLocal(EJSView view, WebView webView, JSONObject data, Callback callback) {
        String className = data.optString("className");
        if (TextUtils.isEmpty(className)) {
            // An empty className fails at once with a localized message, and nothing is started.
            callback.applyFail(view.getPageControl().getContext().getString(R.string.status_request_error));
            return;
        }
        Intent intent = new Intent();
        // The class name must be fully qualified and belong to this app's package; if no such
        // activity exists, startActivity throws, and JSBridge turns that into a failure reply.
        intent.setClassName(view.getPageControl().getContext(), className);
        JSONObject params = data.optJSONObject("data");
        if (params != null) {
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString stringifies every value, so {"id":5} gives the extra id = "5", and
                // nested objects arrive as their JSON text.
                intent.putExtra(key, params.optString(key));
            }
        }
        // The port is stored only after startActivity returns, so a start that throws leaves the
        // previous OnPageResult port in place.
        view.getPageControl().getActivity().startActivity(intent);
        // 页面关闭时保存的结果（如搜索页的关键字）在本页恢复时返回
        view.getPresenter().registerCallbackPort("OnPageResult", callback.getPort());
    }
}
