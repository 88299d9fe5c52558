/*
 * Exposes speech recognition to web pages through the JS bridge. startSpeech creates a recognizer
 * for the page's context and sends each recognized text back as a success result.
 */
package com.quaralia.msc.api;

import android.webkit.WebView;

import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.EJSView;
import com.quaralia.msc.SpeechRecognizerHelper;
import com.quaralia.workplatform.contract2.ValueListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SpeechEJSApi implements IBridgeImpl {

    public static String RegisterName = "speech";

    public static void startSpeech(EJSView view, WebView webView, JSONObject jsonObject,final Callback callback) {

        // Every call creates a new helper, and with it a new dialog.
        SpeechRecognizerHelper speechHelper = new SpeechRecognizerHelper(view.getPageControl().getContext());
        speechHelper.setResultCallback(new ValueListener() {
            @Override
            public void onValue(Object param) {
                String result = (String) param;

                // applySuccess can run several times in one session, once per recognition result.
                // Each call carries the full text so far under the key text.
                Map<String, Object> maps = new HashMap<String, Object>();
                maps.put("text", result);
                callback.applySuccess(maps);
            }
        });
        speechHelper.startListening();
    }

}
