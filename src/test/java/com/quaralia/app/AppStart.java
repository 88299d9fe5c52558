package com.quaralia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.quaralia.baseapp.pluginapi.ifly.IFlyFacePluginAPI;
import com.quaralia.baseapp.pluginapi.ifly.SpeechPluginApi;
import com.quaralia.baseapp.pluginapi.im.IMPluginApi;
import com.quaralia.baseapp.pluginapi.testtool.TestToolPluginApi;
import com.quaralia.stubs.server.PlatformServer;

import java.net.BindException;
import java.time.Duration;

/**
 * Starts the app under Robolectric behind AppApplication's signing check, as the tests and
 * StartRun do: FrmApplication is the application (set with @Config), then {@link #plugins} does
 * what AppApplication.onCreate does after the check.
 */
public final class AppStart {
    private static PlatformServer server;

    private AppStart() {
    }

    /**
     * The platform server stand-in at the port of the platform_url string, started in this
     * process unless one answers there already.
     */
    public static void setUp(Application app) throws Exception {
        if (server == null) {
            int port = Uri.parse(app.getString(R.string.platform_url)).getPort();
            try {
                server = new PlatformServer(port, null).start();
            } catch (BindException e) {
                System.out.println("A platform server already answers on port " + port + ": using it");
            }
        }
        plugins(app);
    }

    /**
     * AppApplication.onCreate after the signing check.
     */
    public static void plugins(Application app) {
        if (TestToolPluginApi.getInstance().pluginEnable() && TestToolPluginApi.getInstance().getInvoke() != null) {
            TestToolPluginApi.getInstance().getInvoke().init(app);
        }
        if (IMPluginApi.getInstance().pluginEnable() && IMPluginApi.getInstance().getInvoke() != null) {
            IMPluginApi.getInstance().getInvoke().init(app);
        }
        if (SpeechPluginApi.getInstance().pluginEnable() && SpeechPluginApi.getInstance().getInvoke() != null) {
            SpeechPluginApi.getInstance().getInvoke().init(app);
        } else if (IFlyFacePluginAPI.getInstance().pluginEnable() && IFlyFacePluginAPI.getInstance().getInvoke() != null) {
            IFlyFacePluginAPI.getInstance().getInvoke().init(app);
        }
    }

    /**
     * Runs the main looper for ms of the app's clock, giving requests real time to answer.
     */
    public static void pump(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /**
     * Runs the app until it starts an activity (at most 20 s of real time); null if it doesn't.
     */
    public static Intent nextStarted(Application app) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            pump(50);
        }
        return next;
    }
}
