/*
 * Drives one bridge page. init enables JavaScript, DOM storage and file access, attaches clients
 * built on a PageWebViewHandler with bridge calls enabled, and loads the bean's URL. Page scripts
 * register a callback port per key; activity results, permission answers, lifecycle calls and the
 * EventHandler's native events are turned into maps and sent through applyPort, which does nothing
 * for unregistered keys. The hosting screen must forward its activity-result, permission and
 * lifecycle callbacks, and file-chooser results need init to have run, because they use the
 * handler it creates.
 */
package com.quaralia.ejs.page;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.quaralia.core.util.common.StorageUtil;
import com.quaralia.core.util.io.UriUtil;
import com.quaralia.core.util.misc.ImageHelper;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.view.EJSView;
import com.quaralia.ejs.view.webview.EJSWebChromeClient;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ejs.view.webview.EJSWebViewClient;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面控制：装配webview、加载页面，保存页面注册的回调端口，并把页面结果（拍照、选图、扫码、
 * 选文件、权限）和原生事件（标题栏点击、下拉刷新、搜索、返回、网络变化）按端口返回给页面
 */
public class EJSPresenter {

    /**
     * 拍照
     */
    public static final int CAMERA = 4097;
    /**
     * 选择图片（UtilApi.selectImage）
     */
    public static final int SELECT_PHOTO = 233;
    /**
     * 预览图片（UtilApi.prevImage）
     */
    public static final int PREVIEW_PHOTO = 666;
    /**
     * 选择文件
     */
    public static final int REQUEST_FILE_CHOOSE = 4098;
    /**
     * 请求权限
     */
    public static final int REQUEST_PERMISSIONS = 4099;

    private EJSView ejsView;
    private EJSBean bean;
    private EJSWebView webView;
    private PageWebViewHandler webViewHandler;
    /**
     * Bridge APIs reach this helper through getImageHelper, and CAMERA results call
     * compressCaptured on the same instance.
     */
    private ImageHelper imageHelper = new ImageHelper();

    /**
     * 页面注册的端口：事件或结果名 -> 页面回调端口
     */
    private Map<String, String> ports = new HashMap<>();

    /**
     * 页面是否已通过event.config注册自定义API
     */
    private boolean configured = false;

    /**
     * The last value set by the API that requested permissions, echoed back as "permissionsType";
     * overlapping requests share this one value.
     */
    private int permissionType;

    /**
     * 原生事件，按页面注册的端口返回给页面
     */
    public EventHandler eventHandler = new EventHandler();

    public EJSPresenter(EJSView ejsView, EJSBean bean, EJSWebView webView) {
        this.ejsView = ejsView;
        this.bean = bean;
        this.webView = webView;
    }

    /**
     * 装配webview并加载页面
     */
    public void init() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // File access lets page URLs with the file scheme load local content.
        settings.setAllowFileAccess(true);

        webViewHandler = new PageWebViewHandler(ejsView);
        webViewHandler.setJsBridgeEnabled(true);
        webView.setWebViewClient(new EJSWebViewClient(webViewHandler));
        webView.setWebChromeClient(new EJSWebChromeClient(webViewHandler));

        // Loading starts as soon as the clients are attached, so pages can call the bridge from
        // their first script.
        webView.loadUrl(bean.pageUrl);
    }

    /**
     * @param restart true：重新加载页面地址（出错后状态页的重新加载），false：刷新当前页面
     */
    public void reload(boolean restart) {
        if (restart) {
            // restart goes back to the original address and discards navigation; reload only
            // refreshes the entry currently shown.
            webView.loadUrl(bean.pageUrl);
        } else {
            webView.reload();
        }
    }

    /**
     * 页面后退
     *
     * @param close true：直接关闭页面，false：网页可后退时后退，否则关闭页面
     */
    public void goBack(boolean close) {
        if (!close && webView.canGoBack()) {
            webView.goBack();
        } else {
            // The activity finishes when close is true or when the WebView has no history to go
            // back to.
            ejsView.getPageControl().getActivity().finish();
        }
    }

    public void registerCallbackPort(String key, String port) {
        // Each key holds one port, and a later registration replaces it; for example, a second
        // openLocal call takes over OnPageResult.
        ports.put(key, port);
    }

    public void unRegisterPort(String key) {
        ports.remove(key);
    }

    public void setConfigured(boolean configured) {
        this.configured = configured;
    }

    public ImageHelper getImageHelper() {
        return imageHelper;
    }

    public void setPermissionType(int permissionType) {
        this.permissionType = permissionType;
    }

    /**
     * 把结果返回给以key注册的端口，未注册时不返回
     */
    private void applyPort(String key, Object result) {
        // Ports are not removed after use, so one key can answer the page many times, for example
        // OnPageResume on every resume.
        String port = ports.get(key);
        if (port != null) {
            // Each delivery creates a fresh Callback and always reports success with code 1.
            new Callback(port, webView).applySuccess(result);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 网页中<input type="file">的选择结果
        if (requestCode >= 8193 && requestCode <= 8195) {
            webViewHandler.getFileChooser().handleActivityResult(requestCode, resultCode, data);
            return;
        }
        // For every other request, a cancelled or failed result sends nothing, and the page's port
        // gets no reply.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Declared final because the asynchronous compress listener below captures it.
        final Map<String, Object> result = new HashMap<>();
        if (requestCode == CAMERA) {
            // Compression completes later, and the OnChoosePic reply is sent only once the
            // listener receives the compressed path.
            imageHelper.compressCaptured(new ImageHelper.OnCompressListener() {
                @Override
                public void onCompressed(String path) {
                    List<String> paths = new ArrayList<>();
                    paths.add(path);
                    result.put("resultData", paths);
                    applyPort("OnChoosePic", result);
                }
            });
        } else if (requestCode == SELECT_PHOTO || requestCode == PREVIEW_PHOTO) {
            List<String> paths = new ArrayList<>();
            // Multiple selections in ClipData take priority over a single getData URI; when
            // neither is present, an empty list is still sent.
            if (data != null && data.getClipData() != null) {
                ClipData clipData = data.getClipData();
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    paths.add(clipData.getItemAt(i).getUri().toString());
                }
            } else if (data != null && data.getData() != null) {
                paths.add(data.getData().toString());
            }
            result.put("resultData", paths);
            // Selection and preview both reply under OnChoosePic with a list of URI strings.
            applyPort("OnChoosePic", result);
        } else if (requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult scan = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            result.put("resultData", scan.getContents());
            applyPort("OnScanCode", result);
        } else if (requestCode == REQUEST_FILE_CHOOSE) {
            // The chosen file's path goes to OnPageResult, the same key that openLocal registers;
            // a null or empty path is sent as "".
            String path = UriUtil.getPath(ejsView.getPageControl().getContext(), data);
            result.put("resultData", TextUtils.isEmpty(path) ? "" : path);
            applyPort("OnPageResult", result);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        // granted starts false for an empty array, as in a cancelled request, so an empty answer
        // counts as denied; [GRANTED, DENIED] also gives false.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            granted = granted && grantResult == PackageManager.PERMISSION_GRANTED;
        }
        Map<String, Object> result = new HashMap<>();
        result.put("permissionsType", permissionType);
        result.put("permissionGranted", granted ? 1 : 0);
        applyPort("OnRequestPermissions", result);
    }

    public void onResume() {
        // PageApi.openLocal打开的搜索页保存的结果
        String searchResult = StorageUtil.takeSearchResult(ejsView.getPageControl().getContext());
        if (searchResult != null) {
            try {
                // A stored search result must be JSON text; invalid text is only logged and not
                // sent.
                applyPort("OnPageResult", new JSONObject(searchResult));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Fired after any search result, so on the main thread the page receives the result before
        // the resume event.
        eventHandler.fire("OnPageResume", null);
    }

    public void onPause() {
        eventHandler.fire("OnPagePause", null);
    }

    public void onDestroy() {
        // Clearing the ports means events fired after destruction find no port and send nothing.
        ports.clear();
        webView.setWebChromeClient(null);
        webView.destroy();
    }

    /**
     * 原生事件：页面以EventApi.registerEvent注册事件名和端口，事件发生时以该端口返回给页面
     */
    public class EventHandler {

        public boolean isRegistered(String key) {
            // Lets callers skip work when the page is not listening for a key.
            return ports.containsKey(key);
        }

        private void fire(String key, Map<String, Object> params) {
            // null becomes an empty map, so the page receives {} rather than the "" that Callback
            // sends for null.
            applyPort(key, params == null ? new HashMap<String, Object>() : params);
        }

        public void onPageRefresh() {
            fire("OnPageRefresh", null);
        }

        public void onClickNbBack() {
            fire("OnClickNbBack", null);
        }

        public void onClickBack() {
            fire("OnClickBack", null);
        }

        public void onClickNbLeft() {
            fire("OnClickNbLeft", null);
        }

        /**
         * which identifies the button that was clicked and is sent as {"which": which}.
         */
        public void onClickNbRight(int which) {
            Map<String, Object> params = new HashMap<>();
            params.put("which", which);
            fire("OnClickNbRight", params);
        }

        public void onClickNbTitle(int which) {
            Map<String, Object> params = new HashMap<>();
            params.put("which", which);
            fire("OnClickNbTitle", params);
        }

        public void onSearch(Map<String, Object> params) {
            fire("OnSearch", params);
        }

        public void onNetChanged(Map<String, Object> params) {
            fire("OnNetChanged", params);
        }
    }
}
