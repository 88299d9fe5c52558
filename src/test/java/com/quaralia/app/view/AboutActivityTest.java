/*
 * Logs in as the seeded admin user, opens About from the mine tab, then checks the version label
 * and the update check. The update arrow starts empty and gets its text later, so the test pumps
 * the looper until it has text. It then taps the update row and inspects the latest dialog, which
 * must show no window title strip, the new version line and the update-now button.
 */
package com.quaralia.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.quaralia.app.AppStart;
import com.quaralia.core.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.workplatform.view.SettingsScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * About, from the mine tab: the app's version, and the update check against the stand-in's
 * update entry (9.9.9) offered in a dialog without a window title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionAndOffersTheServersUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AboutActivity about = SettingsScreens.fromMine(AppStart.login(app, "admin", "admin123"),
                R.string.about_title, AboutActivity.class);
        assertEquals("V7.2.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        TextView arrow = (TextView) about.findViewById(R.id.tv_arraw);
        // Waits at most 100 rounds of 100 ms of app clock, 10 s in all, for the arrow to get text;
        // if it never does, the next assertion fails on the empty text.
        for (int i = 0; i < 100 && arrow.getText().length() == 0; i++) {
            AppStart.pump(100);
        }
        assertEquals(app.getString(R.string.about_update), arrow.getText().toString());
        assertEquals(View.VISIBLE, about.findViewById(R.id.tv_tips).getVisibility());

        about.findViewById(R.id.rl_update).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View title = dialog.findViewById(android.R.id.title);
        // A title view that is absent or hidden both pass; only a shown android.R.id.title strip
        // fails.
        assertTrue("a window title strip", title == null || !title.isShown());
        // The expected line joins the about_hasnew string, a colon and V9.9.9, the version offered
        // by the server's update entry.
        assertTrue(SettingsScreens.findText(dialog, app.getString(R.string.about_hasnew) + ":V9.9.9").isShown());
        assertTrue(SettingsScreens.findText(dialog, app.getString(R.string.update_now)).isShown());
    }
}
