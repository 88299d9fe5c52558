package com.quaralia.ejs.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quaralia.baseapp.pluginapi.ejs.EJSPluginApi;
import com.quaralia.baseapp.pluginapi.ejs.IEJSHandle;
import com.quaralia.core.application.FrmApplication;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class EJSWebLoaderTest {

    /** The first web (h5) module of the server stand-in's seed, as the module list gives it. */
    private String seededModuleUrl() throws Exception {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/platform-server/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement module : seed.getAsJsonArray("modules")) {
            if ("h5".equals(module.getAsJsonObject().get("type").getAsString())) {
                for (JsonElement param : module.getAsJsonObject().getAsJsonArray("params")) {
                    if ("h5-enter".equals(param.getAsJsonObject().get("name").getAsString())) {
                        return param.getAsJsonObject().get("value").getAsString()
                                .replace("${base}", "http://127.0.0.1:8765");
                    }
                }
            }
        }
        throw new AssertionError("no h5 module in the seed");
    }

    @Test
    public void moduleOpensItsPageInEJSWebLoaderThroughTheEjsPlugin() throws Exception {
        String url = seededModuleUrl();
        Activity from = Robolectric.setupActivity(Activity.class);

        IEJSHandle handle = EJSPluginApi.getInstance().getInvoke().getHandle();
        handle.openPage(from, url);

        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(EJSWebLoader.class.getName(), started.getComponent().getClassName());
        EJSWebLoader loader = Robolectric.buildActivity(EJSWebLoader.class, started).setup().get();
        assertEquals(url, shadowOf(loader.pageFragment.getWebView()).getLastLoadedUrl());
        assertTrue(loader.pageFragment.getWebView().getSettings().getJavaScriptEnabled());
    }
}
