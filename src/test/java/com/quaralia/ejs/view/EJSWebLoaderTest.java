package com.quaralia.ejs.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quaralia.baseapp.pluginapi.ejs.EJSPluginApi;
import com.quaralia.baseapp.pluginapi.ejs.IEJSHandle;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.stubs.server.PlatformServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class EJSWebLoaderTest {

    @Test
    public void moduleOpensItsPageInEJSWebLoaderThroughTheEjsPlugin() throws Exception {
        PlatformServer server = new PlatformServer(0, null).start();
        try {
            // The stand-in's first web module and its entry page.
            String url = null;
            for (JsonElement param : server.data().modules("android").get(0).getAsJsonObject().getAsJsonArray("params")) {
                JsonObject p = param.getAsJsonObject();
                if ("h5-enter".equals(p.get("name").getAsString())) url = p.get("value").getAsString();
            }
            assertTrue(url, url.startsWith(server.baseUrl()));
            Activity from = Robolectric.setupActivity(Activity.class);

            IEJSHandle handle = EJSPluginApi.getInstance().getInvoke().getHandle();
            handle.openPage(from, url);

            Intent started = shadowOf(from).getNextStartedActivity();
            assertEquals(EJSWebLoader.class.getName(), started.getComponent().getClassName());
            EJSWebLoader loader = Robolectric.buildActivity(EJSWebLoader.class, started).setup().get();
            assertEquals(url, shadowOf(loader.pageFragment.getWebView()).getLastLoadedUrl());
            assertTrue(loader.pageFragment.getWebView().getSettings().getJavaScriptEnabled());
        } finally {
            server.stop();
        }
    }
}
