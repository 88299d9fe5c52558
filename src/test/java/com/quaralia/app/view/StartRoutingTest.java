/*
 * Runs the launcher activity InitActivity, with the server started in setUp, and checks which
 * screen it starts, depending on the flags stored beforehand in KeyValueStore. With nothing stored
 * it opens the intro and marks the first start done; with key_isFirst at 0 it opens the login;
 * with the login flag and a user stored it opens the main screen, and with the gesture lock key
 * set as well, the gesture login screen. The intro test also pages to the last page and taps it to
 * reach the login screen.
 */
package com.quaralia.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.quaralia.app.AppStart;
import com.quaralia.baseapp.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.core.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.core.storage.SettingKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Where the start screen goes once the platform's app params are in, with the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class StartRoutingTest {
    private Application app;
    /**
     * The intent that start() last found, kept so a test can build the started screen with the
     * same extras.
     */
    private Intent started;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Starts the server at the platform_url port and runs the plugin set-up before each test,
        // since InitActivity loads the app params from that server.
        AppStart.setUp(app);
    }

    private String start() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Built from the package's launch intent, as the launcher would start it, rather than from
        // a bare intent.
        Robolectric.buildActivity(InitActivity.class, launcher).setup();
        // Null when nothing starts within nextStarted's 20 s of real time; start() then returns
        // null and the caller's assertion reports it.
        started = AppStart.nextStarted(app);
        return started == null ? null : started.getComponent().getClassName();
    }

    /** What the app keeps after a login and a start. */
    private void loggedIn() {
        // Sets the first start as done, the login flag on and a stored account as JSON with its
        // loginid and userguid.
        KeyValueStore.put("key_isFirst", "0");
        KeyValueStore.put("key_isLogin", "1");
        KeyValueStore.put("key_userInfo", "{\"loginid\":\"admin\",\"userguid\":\"user-admin\"}");
    }

    @Test
    public void firstStartShowsTheIntroPagesThenTheLogin() throws Exception {
        assertEquals(IntroActivity.class.getName(), start());
        assertEquals("0", KeyValueStore.get("key_isFirst"));
        // The rest URL must have been stored from the server's app params, which here point at the
        // local loopback address.
        assertEquals("business-rest-url from the server", true, KeyValueStore.get("business-rest-url").startsWith("http://127.0.0.1:"));

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, started).setup().get();
        ViewPager pager = (ViewPager) intro.findViewById(R.id.vp);
        // The intro has two pages, so index 1 is the last one.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        ImageView last = null;
        // Keeps the last pager child that has a click listener; if none has one, last stays null
        // and the wait below throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                last = (ImageView) pager.getChildAt(i);
            }
        }
        // The image arrives later, so the looper is pumped up to 100 times 50 ms, 5 s of app
        // clock, until it has a drawable.
        for (int i = 0; i < 100 && last.getDrawable() == null; i++) {
            AppStart.pump(50);
        }
        assertNotNull("the last page's image", last.getDrawable());
        last.performClick();
        assertEquals(LoginActivity.class.getName(), AppStart.nextStarted(app).getComponent().getClassName());
    }

    @Test
    public void laterStartGoesToLogin() throws Exception {
        KeyValueStore.put("key_isFirst", "0");
        assertEquals(LoginActivity.class.getName(), start());
    }

    @Test
    public void loggedInGoesToMain() throws Exception {
        loggedIn();
        assertEquals(MainActivity.class.getName(), start());
    }

    @Test
    public void gestureLockGoesToTheLockScreen() throws Exception {
        loggedIn();
        // The gesture lock key is set on top of the logged-in state, and it takes precedence over
        // the main screen.
        KeyValueStore.put(SettingKeys.getLockPatternKey(), "1");
        assertEquals(GestureLoginActivity.class.getName(), start());
    }
}
