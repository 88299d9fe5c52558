/*
 * Forwards WebViewClient callbacks to an EJSWebViewHandler. The handler may substitute responses
 * and decides which URLs load. It also receives page start and finish events and all SSL
 * decisions. Network errors, old-style errors and HTTP errors are all folded into one
 * onReceivedError(view, url, code, description) call.
 */
package com.quaralia.ejs.view.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.support.annotation.RequiresApi;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class EJSWebViewClient extends WebViewClient {


    private EJSWebViewHandler handler;

    public EJSWebViewClient(EJSWebViewHandler webViewHandler) {
        this.handler = webViewHandler;

    }



    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        //拦截器，可不响应
        WebResourceResponse response = handler.interceptRequest(webView, url);
        // A null response from the handler falls back to the default, which loads the resource
        // normally.
        return null == response ? super.shouldInterceptRequest(webView, url) : response;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // When the handler allows the URL it is notified and false lets the web view load it;
        // otherwise true makes the web view drop the navigation.
        if (handler.canLoadUrl(webView, url)) {
            handler.onLoadUrl(webView, url);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        // The base implementation passes the request's URL to the string overload above, so newer
        // platforms still reach canLoadUrl and onLoadUrl.
        return super.shouldOverrideUrlLoading(webView, request);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        handler.onPageStarted(webView, url, favicon);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        handler.onPageFinished(webView, url);
    }

    @RequiresApi(api = 23)
    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(webView, request, error);
        // Unwraps the request URL, the error code and the description text for the handler.
        handler.onReceivedError(webView, request.getUrl().toString(), error.getErrorCode(), error.getDescription().toString());
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        handler.onReceivedError(webView, failingUrl, errorCode, description);
    }

    @RequiresApi(api = 21)
    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(webView, request, errorResponse);
        // The HTTP status is passed as the error code, so the handler sees, for example, 404 in
        // the same slot as the negative WebViewClient ERROR_ codes such as -2.
        handler.onReceivedError(webView, request.getUrl().toString(), errorResponse.getStatusCode(), errorResponse.getReasonPhrase());
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // 不更新访问历史
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // super is not called, so the load waits until the handler calls proceed or cancel on
        // sslErrorHandler.
        handler.onReceivedSslError(webView, sslErrorHandler, sslError);

    }
}
