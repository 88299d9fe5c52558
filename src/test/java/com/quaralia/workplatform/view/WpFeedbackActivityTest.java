/*
 * Checks that the feedback screen sends what the user types to the platform server and refuses
 * text that is only spaces. The test logs in, opens the screen from the Mine tab and snapshots the
 * server's received state. It then presses the bar's right button twice: first with blank text,
 * expecting a toast, no change on the server and an open screen; then with unique text, expecting
 * the screen to finish and the server state to contain that text.
 */
package com.quaralia.workplatform.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.widget.EditText;

import com.quaralia.app.AppStart;
import com.quaralia.core.R;
import com.quaralia.core.application.FrmApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Feedback: what the user writes reaches the platform server stand-in; an empty one is refused
 * on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class WpFeedbackActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    /** What the stand-in has received (its stub/state). */
    private String serverState() throws Exception {
        // Only the port of the configured platform URL is used; the request always goes to the
        // loopback host, where the server reports what it has received on its state path.
        Uri platform = Uri.parse(app.getString(R.string.platform_url));
        try (InputStream in = new URL("http://127.0.0.1:" + platform.getPort() + "/stub/state").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void feedbackReachesTheServerAndEmptyIsRefused() throws Exception {
        WpFeedbackActivity feedback = SettingsScreens.fromMine(AppStart.login(app, "admin", "admin123"),
                R.string.feedback_title, WpFeedbackActivity.class);
        EditText content = (EditText) feedback.findViewById(R.id.et_content);
        // Taken before any send, so the blank attempt can be shown to add nothing to the server
        // state.
        String before = serverState();

        // Three spaces rather than an empty string, so the screen must trim before judging the
        // text empty.
        content.setText("   ");
        feedback.getNbViewHolder().tvRight[0].performClick();
        assertEquals(app.getString(R.string.feedback_is_empty), ShadowToast.getTextOfLatestToast());
        // Gives any request the blank press might have started time to land before the state is
        // compared.
        AppStart.pump(500);
        assertEquals(before, serverState());
        assertFalse(feedback.isFinishing());

        // The nanoTime suffix makes the text unique, so the contains check cannot match feedback
        // left by an earlier test on the same server. The non-ASCII text must also survive the
        // UTF-8 decoding in serverState.
        String text = "来电提醒在锁屏时也能显示 " + System.nanoTime();
        content.setText(text);
        feedback.getNbViewHolder().tvRight[0].performClick();
        // Waits up to 100 rounds of 100 ms for the screen to close after the send, stopping as
        // soon as it does.
        for (int i = 0; i < 100 && !feedback.isFinishing(); i++) {
            AppStart.pump(100);
        }
        assertTrue(feedback.isFinishing());
        assertEquals(app.getString(R.string.feedback_thanks), ShadowToast.getTextOfLatestToast());
        assertTrue(serverState().contains(text));
    }
}
