package com.quaralia.ejs.view.webview;

import android.net.Uri;
import android.support.annotation.RequiresApi;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quaralia.ejs.jsbridge.JSBridge;

public class EJSWebChromeClient extends WebChromeClient {

    private EJSWebViewHandler handler;

    public EJSWebChromeClient(EJSWebViewHandler handler) {
        this.handler = handler;
    }


    @Override
    @RequiresApi(api = 21)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // android 5.0+
        handler.getFileChooser().showFileChooser(webView, filePathCallback, fileChooserParams);
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        handler.onProgressChanged(view, newProgress);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        callback.invoke(origin, true, false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }


    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        handler.onReceivedTitle(view.getUrl(), title);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        //webview与js交互
        result.confirm(JSBridge.callJava(handler.getEJSView(), message, handler.isJsBridgeEnabled()));
        return true;
    }
}
