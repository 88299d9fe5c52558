package com.quaralia.msc.api;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.ejs.BridgePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class SpeechEJSApiTest {

    @Test
    public void recognizedSpeechAnswersThePage() throws Exception {
        BridgePage page = BridgePage.open("http://127.0.0.1:8765/page.html");

        page.send("EJSBridge://speech:said/startSpeech?{}");
        // The recognizer's dialog (the stand-in takes typed text for speech): say it, then OK.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(0)).setText("approve the report");
        ((ViewGroup) layout.getChildAt(1)).getChildAt(1).performClick();

        assertEquals("approve the report", page.await("said").getJSONObject("result").getString("text"));
        assertEquals(0, page.call("speech", "noSuchMethod", "{}").getInt("code"));
    }
}
