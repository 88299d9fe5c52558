package com.quaralia.workplatform.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

import com.quaralia.app.AppStart;
import com.quaralia.app.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.workplatform.api.PlatformRequests;
import com.quaralia.workplatform.session.AppSession;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * The login screen with the contact plugin's LoginPresenter, against the stand-in's seeded users.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class WpLoginActivityTest {
    private Application app;
    private WpLoginActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStart.setUp(app);
        // What the start screen keeps of the platform's app params (OAuth and business URLs).
        JsonObject params = JsonParser.parseString(PlatformRequests.getAppParams().execute().body().string())
                .getAsJsonObject().getAsJsonObject("custom").getAsJsonObject("commonparams");
        for (Map.Entry<String, JsonElement> e : params.entrySet()) {
            KeyValueStore.put(e.getKey(), e.getValue().getAsString());
        }
        AppSession.getInstance().loadConfig();
        activity = Robolectric.buildActivity(WpLoginActivity.class).setup().get();
    }

    private void login(String id, String pwd) throws Exception {
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.et_loginid)).setText(id);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(pwd);
        activity.findViewById(R.id.btn_login).performClick();
        for (int i = 0; i < 400 && ShadowToast.getLatestToast() == null && !"1".equals(KeyValueStore.get("key_isLogin")); i++) {
            AppStart.pump(50);
        }
    }

    @Test
    public void seededUserLogsIn() throws Exception {
        login("zhangsan", "zs123456");
        assertEquals("1", KeyValueStore.get("key_isLogin"));
        assertEquals("user-zhangsan", AppSession.getInstance().getAccount2().userguid);
        assertEquals("zs123456", AppSession.getInstance().getUserPassword());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        login("zhangsan", "wrong");
        assertNotEquals("", ShadowToast.getTextOfLatestToast());
        assertEquals("", KeyValueStore.get("key_isLogin"));
        assertEquals("", KeyValueStore.get("key_userInfo"));
    }

    @Test
    public void emptyFieldsAreRefused() throws Exception {
        login("", "zs123456");
        assertEquals(app.getString(R.string.login_id_empty), ShadowToast.getTextOfLatestToast());
        login("zhangsan", "");
        assertEquals(app.getString(R.string.login_pwd_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("", KeyValueStore.get("key_isLogin"));
    }
}
