/*
 * Forwards web page chrome events to the EJSWebViewHandler given at construction. File picks go to
 * its file chooser, and progress and title changes go to its callbacks. Geolocation requests are
 * answered through a confirm dialog. JavaScript prompt calls are used as a channel to JSBridge,
 * whose return value becomes the prompt's answer.
 */
package com.quaralia.ejs.view.webview;

import android.content.DialogInterface;
import android.net.Uri;
import android.support.annotation.RequiresApi;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quaralia.core.util.common.DialogUtils;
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
        // Returning true claims the callback, so the file chooser must eventually call
        // filePathCallback itself, with null on cancel, or the page's later picks will not work.
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        handler.onProgressChanged(view, newProgress);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        //询问用户是否允许该来源获取位置
        DialogUtils.showConfirmDialog(handler.getEJSView().getPageControl().getActivity(), null, origin + " 请求获取您的位置", false,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Grants the origin access; the final false means the choice is not
                        // retained, so the next request asks again.
                        callback.invoke(origin, true, false);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Denies access, again without retaining the choice.
                        callback.invoke(origin, false, false);
                    }
                });
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }


    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The title is reported together with the view's current URL.
        handler.onReceivedTitle(view.getUrl(), title);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        //webview与js交互
        result.confirm(JSBridge.callJava(handler.getEJSView(), message, handler.isJsBridgeEnabled()));
        // The prompt message goes to JSBridge.callJava along with whether the bridge is enabled,
        // and result.confirm hands its return value back as the page's prompt() result. Returning
        // true suppresses the default prompt dialog.
        return true;
    }
}
