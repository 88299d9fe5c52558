/*
 * Drives the audio bridge through BridgePage and records into a temporary folder, with code 1
 * marking success and 0 failure. The first test covers several cases: a start and stop that
 * returns the file path and a duration, a stop too soon after start that gives 0, startPlay
 * without a path, and a recording stopped at its maxDuration before the page's own stop. The
 * second test installs DeviceRecorder, which makes prepare fail for a missing folder and stop fail
 * within 500 ms. It checks that cancelling deletes the file and that a recording that could not
 * start gives 0 on stop.
 */
package com.quaralia.ejs.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaRecorder;

import com.quaralia.app.AppStart;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.ejs.BridgePage;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class AudioApiTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void recordingStartedAndStoppedAnswersItsFileAndDuration() throws Exception {
        BridgePage page = BridgePage.open("http://127.0.0.1:8765/page.html");
        String folder = tmp.getRoot().getAbsolutePath() + "/";

        // folderPath ends in "/" and fileName is separate, so the answer's path must point to
        // memo.amr inside that folder.
        JSONObject start = page.call("audio", "startRecord",
                "{\"folderPath\":\"" + folder + "\",\"fileName\":\"memo.amr\"}");
        assertEquals(1, start.getInt("code"));
        // Sleeping over one second lets the stop report a duration of at least 1.
        Thread.sleep(1100);
        JSONObject stop = page.call("audio", "stopRecord", "{}");

        assertEquals(1, stop.getInt("code"));
        assertEquals(new File(folder, "memo.amr").getAbsolutePath(),
                new File(stop.getJSONObject("result").getString("path")).getAbsolutePath());
        // After the 1.1-second sleep, the duration in the answer must be at least 1.
        assertTrue(stop.getJSONObject("result").getInt("duration") >= 1);

        // Stopped before the shortest duration: no recording.
        page.call("audio", "startRecord", "{\"folderPath\":\"" + folder + "\",\"fileName\":\"short.amr\"}");
        // The stop comes right after the start, before the shortest allowed duration, so the
        // bridge answers 0 even without DeviceRecorder.
        assertEquals(0, page.call("audio", "stopRecord", "{}").getInt("code"));

        // No path to play.
        assertEquals(0, page.call("audio", "startPlay", "{}").getInt("code"));

        // Stopped at its longest duration before the page stops it.
        page.call("audio", "startRecord", "{\"folderPath\":\"" + folder + "\",\"fileName\":\"long.amr\",\"maxDuration\":2}");
        // Robolectric's recorder writes nothing, so the test creates the file; the later exists
        // check then shows whether the app kept it.
        assertTrue(new File(folder, "long.amr").createNewFile()); // as the microphone writes it
        Thread.sleep(1100);
        // Advances the main looper past the two-second maxDuration so the app's own stop runs; the
        // page's stopRecord afterwards still answers 1.
        AppStart.pump(2100);
        assertEquals(1, page.call("audio", "stopRecord", "{}").getInt("code"));
        assertTrue(new File(folder, "long.amr").exists());
    }

    @Test
    @Config(shadows = DeviceRecorder.class)
    public void aCancelledRecordingLeavesNoFileAndOneThatCantStartNoResult() throws Exception {
        BridgePage page = BridgePage.open("http://127.0.0.1:8765/page.html");
        String folder = tmp.getRoot().getAbsolutePath() + "/";

        // Cancelled right after its start.
        page.call("audio", "startRecord", "{\"folderPath\":\"" + folder + "\",\"fileName\":\"gone.amr\"}");
        File gone = new File(folder, "gone.amr");
        assertTrue(gone.createNewFile()); // as the microphone writes it
        // Cancel answers 1 and must delete the file the recording was writing.
        assertEquals(1, page.call("audio", "cancelRecord", "{}").getInt("code"));
        assertFalse(gone.exists());

        // Its folder can't be made.
        page.call("audio", "startRecord", "{\"folderPath\":\"" + tmp.newFile() + "/memos/\"}");
        // The folder would sit under a regular file, so prepare fails. After the wait, stop
        // answers 0 because no recording ever started.
        Thread.sleep(1100);
        assertEquals(0, page.call("audio", "stopRecord", "{}").getInt("code"));
    }

    /** The device's recorder: it can't open a file in a missing folder, and it can't stop before audio comes. */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorder extends ShadowMediaRecorder {
        /**
         * Time of the last start() in milliseconds; stop() compares the current time against it.
         */
        private long started;

        @Implementation
        protected void prepare() {
            // The parent of the output path must be a directory; otherwise prepare raises
            // IOException, as the device does.
            if (!new File(getOutputPath()).getParentFile().isDirectory()) DeviceRecorder.<RuntimeException>raise(new IOException("open failed: ENOTDIR"));
            super.prepare();
        }

        /** MediaRecorder.prepare's IOException, which the shadow's prepare doesn't declare. */
        @SuppressWarnings("unchecked")
        private static <E extends Throwable> void raise(Throwable e) throws E {
            // The cast is unchecked and erased, so the checked IOException leaves a method whose
            // caller chose RuntimeException as E.
            throw (E) e;
        }

        @Implementation
        protected void start() {
            started = System.currentTimeMillis();
            super.start();
        }

        @Implementation
        protected void stop() {
            // A stop under 500 ms after start throws, as a device recorder does when no audio has
            // arrived yet.
            if (System.currentTimeMillis() - started < 500) throw new RuntimeException("stop failed.");
            super.stop();
        }
    }
}
