/*
 * Lets a page shown inside a card control its host CardLayout: hiding the card, setting or hiding
 * the notice title bar, adding action buttons, showing or hiding a tip, and setting the top-right
 * notice button. Unlike the other bridge APIs these methods take a CardLayout as their first
 * argument, and each passes the page's parameters straight to it. Most report success at once, but
 * addActionBtns and setTitleBtn register click listeners and call applySuccess on every click, so
 * one call can produce many responses, or none until the user clicks.
 */
package com.quaralia.ejs.api;

import android.view.View;
import android.webkit.WebView;

import com.quaralia.core.ui.widget.cardview.CardLayout;
import com.quaralia.core.ui.widget.cardview.CardView;
import com.quaralia.core.util.common.JsonUtil;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 卡片视图API
 */
public class CardApi implements IBridgeImpl {

    public static String RegisterName = "card";

    /**
     * 隐藏卡片视图
     */
    public static void hide(CardLayout cardLayout, WebView view, JSONObject params, Callback callback) {
        cardLayout.hide();
        callback.applySuccess();
    }

    /**
     * 设置卡片标题
     */
    public static void setTitle(CardLayout cardLayout, WebView view, JSONObject params, Callback callback) {
        String title = params.optString("text");
        // Absent keys arrive as empty strings, so a title without an image passes an empty
        // imageUrl.
        String image = params.optString("imageUrl");
        cardLayout.showNotice(title, image);
        callback.applySuccess();
    }

    /**
     * 隐藏标题
     */
    public static void hideTitleBar(CardLayout cardLayout, WebView view,
                                    JSONObject params, Callback callback) {
        cardLayout.hideNoticeBar();
        callback.applySuccess();
    }

    /**
     * 添加按钮
     */
    public static void addActionBtns(CardLayout cardLayout, WebView view, JSONObject params,
                                     final Callback callback) {
        JSONArray buttonTexts = params.optJSONArray("buttonTexts");
        String[] list = JsonUtil.toStringArray(buttonTexts, null);
        // Fails when buttonTexts is absent or not an array, since optJSONArray then returns null,
        // or when the conversion yields null; the buttons are left unchanged in that case.
        if (buttonTexts == null || list == null) {
            callback.applyFail("按钮添加失败");
            return;
        }
        // Nothing is sent when the buttons are set; each click sends the listener's index i back
        // as "which".
        cardLayout.setButtons(list, new CardView.ButtonClickListener() {
            @Override
            public void onButtonClick(View v, int i) {
                Map<String, Object> stringObjectMap = new HashMap<>();
                stringObjectMap.put("which", i);
                callback.applySuccess(stringObjectMap);
            }
        });
    }

    /**
     * 隐藏操作栏
     */
    public static void hideActionBar(CardLayout cardLayout, WebView view, JSONObject params,
                                     Callback callback) {
        cardLayout.hideActionBar();
        callback.applySuccess();
    }

    /**
     * 显示action的提示文字
     */
    public static void showTip(CardLayout cardLayout, WebView view, JSONObject params,
                               Callback callback) {
        // A missing tip shows an empty string rather than failing.
        String tip = params.optString("tip");
        cardLayout.showTip(tip);
        callback.applySuccess();
    }

    /**
     * 隐藏action提示文字
     */
    public static void hideTip(CardLayout cardLayout, WebView view, JSONObject params,
                               Callback callback) {
        cardLayout.hideTip();
        callback.applySuccess();
    }

    /**
     * 设置右上角按钮
     */
    public static void setTitleBtn(CardLayout cardLayout, WebView view, JSONObject params,
                                   final Callback callback) {
        String title = params.optString("text");
        // Success is sent only from the click handler, once per click; setting the button sends
        // nothing back.
        cardLayout.setNoticeButton(title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.applySuccess();
            }
        });
    }
}
