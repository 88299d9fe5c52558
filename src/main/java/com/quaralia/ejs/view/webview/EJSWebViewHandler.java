/*
 * Contract both web clients call into. The implementer decides which URLs may load, can replace
 * request responses, and receives page lifecycle, error, progress and title events. It also
 * supplies the file chooser and the hosting EJSView, and states whether JavaScript bridge calls
 * are allowed.
 */
package com.quaralia.ejs.view.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.quaralia.ejs.view.EJSView;

public interface EJSWebViewHandler {

    /**
     * Standard empty-page address, shared by implementations.
     */
    String BLANK_PAGE = "about:blank";

    //WebViewClient

    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

    void onReceivedError(WebView view, String url, int errorCode, String description);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onLoadUrl(WebView view, String url);

    boolean canLoadUrl(WebView view, String url);

    /**
     * Returning null lets the web view fetch the resource itself.
     */
    WebResourceResponse interceptRequest(WebView view, String url);


    //WebChrome

    void onProgressChanged(WebView view, int progress);

    void onReceivedTitle(String url, String title);

    EJSFileChooser getFileChooser();

    boolean isJsBridgeEnabled();


    EJSView getEJSView();


}
