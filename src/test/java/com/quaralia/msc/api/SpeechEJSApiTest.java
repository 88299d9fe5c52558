/*
 * Tests speech started from a web page through the bridge: the page sends a startSpeech request,
 * say answers the recognizer dialog, and the page must get the recognized text back under the name
 * it gave.
 */
package com.quaralia.msc.api;

import static org.junit.Assert.assertEquals;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.ejs.BridgePage;
import com.quaralia.msc.SpeechSearchTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class SpeechEJSApiTest {

    @Test
    public void recognizedSpeechAnswersThePage() throws Exception {
        BridgePage page = BridgePage.open("http://127.0.0.1:8765/page.html");

        // The "said" in the request is the name the page waits for with await.
        page.send("EJSBridge://speech:said/startSpeech?{}");
        SpeechSearchTest.say("approve the report");

        assertEquals("approve the report", page.await("said").getJSONObject("result").getString("text"));
    }
}
