/*
 * Checks that WSSBH5LoginActivity.go, called from a plain FrmBaseActivity, starts
 * WSSBH5LoginActivity and hands it the given address, which the started page passes on to its
 * h5Fragment's bean. Robolectric records the start instead of running it, so the test builds the
 * page itself from the recorded intent.
 */
package com.quaralia.app.project.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.workplatform.database.PlatformDbHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class WSSBH5LoginActivityTest {

    /**
     * Fetches and then closes the PlatformDbHelper singleton after each test, in that order, so a
     * database opened during this test is closed before the next one.
     */
    @After
    public void closeDb() {
        PlatformDbHelper.getInstance();
        PlatformDbHelper.closeInstance();
    }

    /** go opens this full-screen page, which shows the given address in its own fragment. */
    @Test
    public void goOpensTheFullScreenPage() {
        FrmBaseActivity from = Robolectric.buildActivity(FrmBaseActivity.class).setup().get();
        WSSBH5LoginActivity.go(from, "http://127.0.0.1:8765/pages/oa.html");
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(WSSBH5LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The page is built from the recorded intent, so it sees whatever extras go put into it,
        // the address among them.
        WSSBH5LoginActivity page = Robolectric.buildActivity(WSSBH5LoginActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1:8765/pages/oa.html", page.h5Fragment.getEjsBean().pageUrl);
    }
}
