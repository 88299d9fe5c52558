/*
 * Drives the login screen through AppStart against the server's seeded users. A right password
 * must reach the main screen and leave the session, the stored flags and the authorization header
 * set. A wrong one must start no screen and leave the stored flags empty, and an empty id or
 * password must be refused with the matching toast. AppStart.typeLogin returns once a toast shows
 * or a screen starts, so each check reads the toast or the started intent right after it.
 */
package com.quaralia.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.quaralia.app.AppStart;
import com.quaralia.app.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.net.HttpAuthHelper;
import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.workplatform.session.AppSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The login screen (LoginActivity over WpLoginActivity and the contact plugin's LoginPresenter)
 * against the stand-in server's seeded users.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class LoginTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void seededUserReachesMain() throws Exception {
        // AppStart.login already throws if the started screen is not MainActivity, so what follows
        // checks only what the login left behind.
        MainActivity main = AppStart.login(app, "admin", "admin123");
        // The main screen's intent must carry frmLogin set to 1; a missing extra reads as 0 and
        // fails.
        assertEquals(1, main.getIntent().getIntExtra("frmLogin", 0));
        assertEquals("1", KeyValueStore.get("key_isLogin"));
        assertEquals("user-admin", AppSession.getInstance().getAccount().userguid);
        assertEquals("admin123", AppSession.getInstance().getUserPassword());
        // The header must be the stored token's access_token with a Bearer prefix, so it holds
        // only if the token reached the session.
        assertEquals("Bearer " + AppSession.getInstance().getTokenBean().access_token, HttpAuthHelper.getAuthorization());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        AppStart.typeLogin(app, AppStart.loginScreen(app), "admin", "wrong");
        // Null means the refused login started no screen at all.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // After a refused login the stored login flag and user info read as empty strings, not as
        // a value left from an earlier login.
        assertEquals("", KeyValueStore.get("key_isLogin"));
        assertEquals("", KeyValueStore.get("key_userInfo"));
    }

    @Test
    public void emptyFieldsAreRefused() throws Exception {
        LoginActivity screen = AppStart.loginScreen(app);
        // Both refusals reuse one screen; typeLogin resets the toasts first, so each assertion
        // sees only the toast of its own attempt.
        AppStart.typeLogin(app, screen, "", "admin123");
        assertEquals(app.getString(R.string.login_id_empty), ShadowToast.getTextOfLatestToast());
        AppStart.typeLogin(app, screen, "admin", "");
        assertEquals(app.getString(R.string.login_pwd_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
