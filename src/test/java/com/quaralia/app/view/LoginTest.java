package com.quaralia.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.quaralia.app.AppStart;
import com.quaralia.app.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.workplatform.session.AppSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStart.setUp(app);
        // The start screen has loaded the platform's app params (business and OAuth URLs).
        Robolectric.buildActivity(InitActivity.class).setup();
        AppStart.nextStarted(app);
    }

    private void login(String id, String pwd) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.et_loginid)).setText(id);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(pwd);
        activity.findViewById(R.id.btn_login).performClick();
        for (int i = 0; i < 400 && ShadowToast.getLatestToast() == null
                && shadowOf(app).peekNextStartedActivity() == null; i++) {
            AppStart.pump(50);
        }
    }

    @Test
    public void seededUserReachesMain() throws Exception {
        login("admin", "admin123");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("frmLogin", 0));
        assertEquals("1", KeyValueStore.get("key_isLogin"));
        assertEquals("user-admin", AppSession.getInstance().getAccount2().userguid);
        assertEquals("admin123", AppSession.getInstance().getUserPassword());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        login("admin", "wrong");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", KeyValueStore.get("key_isLogin"));
        assertEquals("", KeyValueStore.get("key_userInfo"));
    }

    @Test
    public void emptyFieldsAreRefused() throws Exception {
        login("", "admin123");
        assertEquals(app.getString(R.string.login_id_empty), ShadowToast.getTextOfLatestToast());
        login("admin", "");
        assertEquals(app.getString(R.string.login_pwd_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
