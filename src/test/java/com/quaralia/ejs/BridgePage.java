package com.quaralia.ejs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.ejs.view.webview.EJSWebView;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A page opened in EJSWebLoader, driven as its script would drive it: a bridge call is the
 * prompt message that the page's WebChromeClient receives, and the answer is read from the
 * javascript: URL that the bridge then loads into the page.
 */
public class BridgePage {

    public EJSWebLoader activity;
    public final EJSWebView webView;
    private int seq;

    public BridgePage(EJSWebView webView) {
        this.webView = webView;
    }

    /** Opens the page in EJSWebLoader, as the ejs plugin does. */
    public static BridgePage open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EJSWebLoader.class)
                .putExtra("bean", new EJSBean(url));
        EJSWebLoader activity = Robolectric.buildActivity(EJSWebLoader.class, intent).setup().get();
        BridgePage page = new BridgePage(activity.pageFragment.getWebView());
        page.activity = activity;
        return page;
    }

    /** Sends the call and returns the answer: {code, msg, result}. */
    public JSONObject call(String module, String method, String params) {
        String port = "cb" + (++seq);
        send("EJSBridge://" + module + ":" + port + "/" + method + "?" + params);
        return await(port);
    }

    /** Sends a prompt message as the page's script does. */
    public void send(String message) {
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        chrome.onJsPrompt(webView, webView.getUrl(), message, "", new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
            }
        }));
    }

    /** Waits (work may run on another thread) for the answer loaded into the page for the port. */
    public JSONObject await(String port) {
        String prefix = "javascript:JSBridge.onComplete('" + port + "', ";
        long wallEnd = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < wallEnd) {
            shadowOf(Looper.getMainLooper()).idle();
            String url = shadowOf(webView).getLastLoadedUrl();
            if (url != null && url.startsWith(prefix)) {
                try {
                    return new JSONObject(url.substring(prefix.length(), url.lastIndexOf(");")));
                } catch (JSONException e) {
                    throw new AssertionError(url, e);
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no answer on port " + port + ", last URL: " + shadowOf(webView).getLastLoadedUrl());
    }
}
