package com.quaralia.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.quaralia.baseapp.pluginapi.contact.AccountBean;
import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.message.db.MessageDbOpenHelper;
import com.quaralia.message.plugin.MessageHandler;
import com.quaralia.stubs.server.PlatformServer;
import com.quaralia.workplatform.session.AppSession;

import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test set-up for the message jobs: the server stand-in, and the app signed in as its user admin
 * (the message settings the start stores, the SSO token, the account), as a login leaves them.
 */
public class MessageSession {

    public static PlatformServer start() throws Exception {
        PlatformServer server = new PlatformServer(0, null).start();
        JsonObject params = server.data().appParams().getAsJsonObject("commonparams");
        for (String key : new String[]{"message-rest-url", "message-mqtt-uri", "message-channel-id"}) {
            KeyValueStore.put(key, params.get(key).getAsString());
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/sso/rest/oauth2/token").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("grant_type=password&username=admin&password=admin123&client_id=" + params.get("oauth-client-id").getAsString()
                    + "&client_secret=" + params.get("oauth-client-secret").getAsString()).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            KeyValueStore.put("key_userToken", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        AccountBean account = new AccountBean();
        account.userguid = "user-admin";
        account.loginid = "admin";
        AppSession.getInstance().setAccount2(account);
        AppSession.getInstance().loadConfig();
        MessageHandler.getInstance().setMqttConfig(null);
        MessageDbOpenHelper.closeDb();
        return server;
    }

    /** Picks an entry of the list dialog on screen (DialogUtils.showListDialog). */
    public static void clickListDialog(int entry) {
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        list.performItemClick(null, entry, entry);
    }

    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = find(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
