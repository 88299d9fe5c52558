/*
 * Checks the settings screen's cache row and its logout. The cache test places a 4 KB file in each
 * of three cache directories, checks that the size tip is not zero, confirms clearing, and expects
 * the files gone, a 0B tip and a success toast. The logout test confirms logout, expects the login
 * flag cleared and the launcher screen started on a cleared task, then follows a restart to the
 * login screen.
 */
package com.quaralia.workplatform.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaralia.app.view.LoginActivity;
import com.quaralia.core.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.workplatform.session.AppPathUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The settings screen: the cache size and its clearing, and logout back to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class WpSettingActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private static File fill(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes 4096 zero bytes, so the directory holds a non-zero size for the tip to show.
            out.write(new byte[4096]);
        }
        return file;
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        // One file in each place that clearing must empty: the image loader's disk cache, the
        // app's data cache path and the system cache directory.
        File image = fill(ImageLoader.getInstance().getDiskCache().getDirectory(), "image");
        File data = fill(new File(AppPathUtil.getCachePath()), "data");
        File web = fill(app.getCacheDir(), "web");
        WpSettingActivity settings = SettingsScreens.settings(app);
        String label = app.getString(R.string.set_clear_cache);
        // The size tip is found by its tag, the row's label plus "_tip", searched from the window
        // root of the label.
        TextView tip = (TextView) SettingsScreens.findText(settings.getWindow().getDecorView(), label).getRootView()
                .findViewWithTag(label + "_tip");
        assertNotEquals("0B", tip.getText().toString());

        SettingsScreens.clickRow(settings, label);
        // Clearing only happens after the confirm dialog is accepted; the tip is re-read from the
        // same view afterwards.
        SettingsScreens.clickDialogButton(app.getString(R.string.confirm));

        assertFalse(image.exists());
        assertFalse(data.exists());
        assertFalse(web.exists());
        assertEquals("0B", tip.getText().toString());
        assertEquals(app.getString(R.string.set_clear_cache_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutReturnsToTheLoginScreen() throws Exception {
        WpSettingActivity settings = SettingsScreens.settings(app);
        SettingsScreens.clickRow(settings, app.getString(R.string.set_user_logout));
        SettingsScreens.clickDialogButton(app.getString(R.string.confirm));

        // Checked as not "1" rather than as a given value, so a removed key passes too.
        assertNotEquals("1", KeyValueStore.get("key_isLogin"));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), next.getComponent());
        // FLAG_ACTIVITY_CLEAR_TASK must be set, so that screens from the logged-in session are not
        // left behind the start screen.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // The start screen it opens goes on to the login screen.
        SettingsScreens.restart(app);
        // After the restart, the start screen must hand on to LoginActivity, since the login flag
        // is no longer set.
        SettingsScreens.started(app, LoginActivity.class);
    }
}
