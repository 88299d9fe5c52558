/*
 * Drives an EJSCardView's page through the bridge. The card loads its URL, then the page adds
 * action buttons, hears which button is tapped, sets the title, and is refused when it sends no
 * button texts. The BridgePage wraps the card's own web view, so every answer comes back on the
 * view the card loaded.
 */
package com.quaralia.ejs.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.quaralia.baseapp.baseactivity.FrmBaseCompatActivity;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.ejs.BridgePage;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSCardView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class CardApiTest {

    @Test
    public void cardPageAddsButtonsAndHearsWhichIsTapped() throws Exception {
        FrmBaseCompatActivity activity = Robolectric.setupActivity(FrmBaseCompatActivity.class);
        EJSCardView card = new EJSCardView(activity);
        card.showPage(activity, new EJSBean("http://127.0.0.1:8765/card.html"), 2);
        assertEquals("http://127.0.0.1:8765/card.html", shadowOf(card.webView).getLastLoadedUrl());
        // Wrapping card.webView, rather than opening a new page, keeps the bridge calls on the
        // card's own view.
        BridgePage page = new BridgePage(card.webView);

        // The raw bridge URL names the module, the callback id "btns" and the method, with the
        // JSON parameters after "?". The later await("btns") collects answers sent to that id.
        page.send("EJSBridge://card:btns/addActionBtns?{\"buttonTexts\":[\"Approve\",\"Return\"]}");
        assertEquals(View.VISIBLE, card.actionLayout.getVisibility());
        assertEquals("Approve", card.buttonTexts[0].getText().toString());
        assertEquals("Return", card.buttonTexts[1].getText().toString());

        // Tapping the second button should answer the page on the btns callback with which = 1,
        // the zero-based index.
        card.buttonTexts[1].performClick();
        assertEquals(1, page.await("btns").getJSONObject("result").getInt("which"));

        JSONObject titled = page.call("card", "setTitle", "{\"text\":\"Todo\"}");
        assertEquals(1, titled.getInt("code"));
        assertEquals("Todo", card.noticeTitle.getText().toString());

        // No button texts.
        assertEquals(0, page.call("card", "addActionBtns", "{}").getInt("code"));
    }
}
