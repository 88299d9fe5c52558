package com.quaralia.sso.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quaralia.app.AppStart;
import com.quaralia.baseapp.pluginapi.sso.ISsoHandle;
import com.quaralia.baseapp.pluginapi.sso.SsoPluginApi;
import com.quaralia.contact.api.AddressRequests;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.net.HttpAuthHelper;
import com.quaralia.core.net.RequestCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.workplatform.api.PlatformRequests;
import com.quaralia.workplatform.session.AppSession;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * The login's first step: the sso plugin, loaded by SsoPluginApi by its class name, gets a
 * token for a seeded user of the stand-in server, which the app's later requests carry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class SsoTokenTest {
    private Application app;
    private Object result;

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
    }

    private final RequestCallback<JsonObject> callback = new RequestCallback<JsonObject>() {
        @Override
        public void onSuccess(JsonObject data) {
            result = data == null ? new JsonObject() : data;
        }

        @Override
        public void onError(int code, String msg, JsonObject json) {
            result = code + ":" + msg;
        }
    };

    private Object await() throws Exception {
        for (int i = 0; i < 400 && result == null; i++) {
            AppStart.pump(50);
        }
        Object r = result;
        result = null;
        return r;
    }

    @Test
    public void seededUserGetsATokenThatRequestsCarry() throws Exception {
        ISsoHandle sso = SsoPluginApi.getInstance().getInvoke().getHandle();
        sso.getToken(app, "admin", "admin123", callback);
        assertTrue(await() instanceof JsonObject);
        assertEquals("Bearer " + AppSession.getInstance().getTokenBean2().access_token, HttpAuthHelper.getAuthorization());
        assertFalse(sso.isExpires());

        new SimpleRequest(app, AddressRequests.getUserInfoByDevice(), callback).call();
        Object user = await();
        assertTrue(String.valueOf(user), user instanceof JsonObject);
        assertEquals("admin", ((JsonObject) user).get("loginid").getAsString());
    }

    @Test
    public void wrongPasswordGetsNoToken() throws Exception {
        SsoPluginApi.getInstance().getInvoke().getHandle().getToken(app, "admin", "wrong", callback);
        Object answer = await();
        assertNotNull(answer);
        assertTrue(String.valueOf(answer), String.valueOf(answer).startsWith("400:"));
        assertEquals("", KeyValueStore.get("key_userToken"));
    }
}
