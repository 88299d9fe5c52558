package com.quaralia.ejs.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.ejs.BridgePage;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class AudioApiTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void recordingStartedAndStoppedAnswersItsFileAndDuration() throws Exception {
        BridgePage page = BridgePage.open("http://127.0.0.1:8765/page.html");
        String folder = tmp.getRoot().getAbsolutePath() + "/";

        JSONObject start = page.call("audio", "startRecord",
                "{\"folderPath\":\"" + folder + "\",\"fileName\":\"memo.amr\"}");
        assertEquals(1, start.getInt("code"));
        Thread.sleep(1100);
        JSONObject stop = page.call("audio", "stopRecord", "{}");

        assertEquals(1, stop.getInt("code"));
        assertEquals(new File(folder, "memo.amr").getAbsolutePath(),
                new File(stop.getJSONObject("result").getString("path")).getAbsolutePath());
        assertTrue(stop.getJSONObject("result").getInt("duration") >= 1);

        // Stopped before the shortest duration: no recording.
        page.call("audio", "startRecord", "{\"folderPath\":\"" + folder + "\",\"fileName\":\"short.amr\"}");
        assertEquals(0, page.call("audio", "stopRecord", "{}").getInt("code"));

        // No path to play.
        assertEquals(0, page.call("audio", "startPlay", "{}").getInt("code"));
    }
}
