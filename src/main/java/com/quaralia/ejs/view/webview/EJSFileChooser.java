/*
 * Splits a web page's file pick into two steps: showFileChooser receives the request with its
 * result callback, and handleActivityResult receives the later activity result.
 */
package com.quaralia.ejs.view.webview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public interface EJSFileChooser {

    void showFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

    void handleActivityResult(final int requestCode, final int resultCode, Intent data);

}
