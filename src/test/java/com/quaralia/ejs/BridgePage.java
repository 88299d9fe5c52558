package com.quaralia.ejs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;

import com.quaralia.app.AppStart;
import com.quaralia.app.view.MainActivity;
import com.quaralia.ejs.api.PageApi;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.workplatform.view.SettingsScreens;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A page opened in EJSWebLoader, driven as its script would drive it: a bridge call is the
 * prompt message that the page's WebChromeClient receives, and the answer is read from the
 * javascript: URL that the bridge then loads into the page.
 */
public class BridgePage {

    public EJSWebLoader activity;
    public ActivityController<? extends EJSWebLoader> controller;
    public final EJSWebView webView;
    /**
     * Numbers the callback ports, so each call waits on its own port and cannot take an earlier
     * answer for its own.
     */
    private int seq;

    public BridgePage(EJSWebView webView) {
        this.webView = webView;
    }

    /** Opens the page in EJSWebLoader, as the ejs plugin does. */
    public static BridgePage open(String url) {
        return open(EJSWebLoader.class, new Intent(RuntimeEnvironment.getApplication(), EJSWebLoader.class)
                .putExtra("bean", new EJSBean(url)));
    }

    /** Builds the page activity that the app started with this intent. */
    public static BridgePage open(Class<? extends EJSWebLoader> cls, Intent intent) {
        ActivityController<? extends EJSWebLoader> controller = Robolectric.buildActivity(cls, intent).setup();
        // The web view is taken from the page fragment, which exists only after setup.
        BridgePage page = new BridgePage(controller.get().pageFragment.getWebView());
        page.activity = controller.get();
        page.controller = controller;
        return page;
    }

    /** Logs in, presses the module on the Module tab and opens the web page that it starts. */
    public static BridgePage module(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = AppStart.login(app, "admin", "admin123");
        AppStart.tab(main, 1);
        View view = null;
        // Modules arrive asynchronously, so the label is polled up to 100 times with a 200 ms
        // pump. If it never appears, view stays null and the loop below fails.
        for (int i = 0; i < 100 && (view = SettingsScreens.findText(main.getWindow().getDecorView(), name)) == null; i++) {
            AppStart.pump(200);
        }
        // The label itself may have no click listener, so the nearest ancestor that has one is
        // pressed.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        return open(EJSWebLoader.class, AppStart.nextStarted(app));
    }

    /** The page opens a native page by class name (page.openLocal, registered by the page's config); returns what the app starts. */
    public Intent openLocal(String className, JSONObject data) throws Exception {
        // The page API must be registered through config before page:local can be called.
        call("event", "config", "{\"jsApiList\":[{\"page\":\"" + PageApi.class.getName() + "\"}]}");
        // Sent without waiting for an answer on the port. The result checked is the activity the
        // app starts.
        send("EJSBridge://page:local/openLocal?" + new JSONObject().put("className", className).put("data", data));
        return AppStart.nextStarted(RuntimeEnvironment.getApplication());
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
        // The prompt result's receiver does nothing. The answer comes back through a loaded URL,
        // not through this result.
        chrome.onJsPrompt(webView, webView.getUrl(), message, "", new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
            }
        }));
    }

    /** Waits (work may run on another thread) for the answer loaded into the page for the port. */
    public JSONObject await(String port) {
        String prefix = "javascript:JSBridge.onComplete('" + port + "', ";
        // A wall-clock limit of 5 s, because work on another thread is not finished by idling the
        // main looper.
        long wallEnd = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < wallEnd) {
            shadowOf(Looper.getMainLooper()).idle();
            String url = shadowOf(webView).getLastLoadedUrl();
            // Only the last loaded URL is checked, so an answer replaced by a later load before
            // this poll is missed.
            if (url != null && url.startsWith(prefix)) {
                try {
                    // The JSON lies between the prefix and the last ");". For example,
                    // "javascript:JSBridge.onComplete('cb1', {...});" gives "{...}".
                    return new JSONObject(url.substring(prefix.length(), url.lastIndexOf(");")));
                } catch (JSONException e) {
                    throw new AssertionError(url, e);
                }
            }
            try {
                // Sleeping gives a background thread time to post its answer.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no answer on port " + port + ", last URL: " + shadowOf(webView).getLastLoadedUrl());
    }
}
