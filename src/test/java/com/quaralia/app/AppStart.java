package com.quaralia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.FileUriExposedException;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quaralia.app.view.InitActivity;
import com.quaralia.app.view.LoginActivity;
import com.quaralia.app.view.MainActivity;

import com.quaralia.baseapp.pluginapi.ifly.IFlyFacePluginAPI;
import com.quaralia.baseapp.pluginapi.ifly.SpeechPluginApi;
import com.quaralia.baseapp.pluginapi.im.IMPluginApi;
import com.quaralia.baseapp.pluginapi.testtool.TestToolPluginApi;
import com.quaralia.stubs.server.PlatformServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.BindException;
import java.time.Duration;
import java.util.Base64;

/**
 * Starts the app under Robolectric behind AppApplication's signing check, as the tests and
 * StartRun do: FrmApplication is the application (set with @Config), then {@link #plugins} does
 * what AppApplication.onCreate does after the check.
 */
public final class AppStart {
    /**
     * Static, so it outlives a single test. It is kept once started, and later setUp calls reuse
     * it.
     */
    private static PlatformServer server;

    private AppStart() {
    }

    /**
     * The platform server stand-in at the port of the platform_url string, started in this
     * process unless one answers there already.
     */
    public static void setUp(Application app) throws Exception {
        if (server == null) {
            // The port is taken from the app's own platform_url, so the app's requests reach this
            // server.
            int port = Uri.parse(app.getString(R.string.platform_url)).getPort();
            try {
                // On BindException the field stays null. Every later setUp call tries the bind
                // again and falls back to whatever server already answers.
                server = new PlatformServer(port, null).start();
            } catch (BindException e) {
                System.out.println("A platform server already answers on port " + port + ": using it");
            }
        }
        // The speaker: the sound that the app plays, zxing's beep (res/raw/zxing_beep.ogg), holds 200 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        plugins(app);
    }

    /**
     * The platform server stand-in started in this process, or null if another one answers.
     */
    public static PlatformServer server() {
        return server;
    }

    /**
     * AppApplication.onCreate after the signing check.
     */
    public static void plugins(Application app) {
        // A plugin is set up only when it is enabled and has an invoke. The face plugin is set up
        // only when the speech plugin is not.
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
        // Each step is 50 ms of looper time and then 5 ms of real sleep, so background threads can
        // post their replies. pump(300) makes 6 steps. A value that is not a multiple of 50 rounds
        // up: 120 gives 3 steps, or 150 ms.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /**
     * Runs the app until it starts an activity (at most 20 s of real time); null if it doesn't.
     */
    public static Intent nextStarted(Application app) throws InterruptedException {
        // The deadline is in wall time, not looper time.
        long end = System.currentTimeMillis() + 20000;
        Intent next;
        // getNextStartedActivity consumes the intent, so the caller receives it exactly once.
        while ((next = shadowOf(app).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            pump(50);
        }
        return next;
    }

    /**
     * Starts the app at its launcher screen (which loads the platform's app params) and opens
     * the login screen, as LoginTest and {@link #login} use it.
     */
    public static LoginActivity loginScreen(Application app) throws Exception {
        setUp(app);
        // The launcher screen loads the app params and starts its next screen. That intent is
        // taken and dropped, and the login screen is built directly.
        Robolectric.buildActivity(InitActivity.class).setup();
        nextStarted(app);
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Types the id and password on the login screen and presses 登录; runs the app until it
     * opens the next screen or shows a toast.
     */
    public static void typeLogin(Application app, LoginActivity screen, String id, String pwd) throws Exception {
        // Resetting first makes the wait below stop on this attempt's toast, not an earlier one.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.et_loginid)).setText(id);
        ((EditText) screen.findViewById(R.id.et_pwd)).setText(pwd);
        screen.findViewById(R.id.btn_login).performClick();
        // At most 400 pumps of 50 ms, which is 20 s of app clock. peek leaves the started intent
        // in place for the caller to take.
        for (int i = 0; i < 400 && ShadowToast.getLatestToast() == null
                && shadowOf(app).peekNextStartedActivity() == null; i++) {
            pump(50);
        }
    }

    /**
     * Logs in on the login screen as a user does and returns the main screen that it opens.
     */
    public static MainActivity login(Application app, String id, String pwd) throws Exception {
        typeLogin(app, loginScreen(app), id, pwd);
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("login as " + id + " did not open the main screen: " + next);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Gives the main screen's start-up requests time to answer before callers inspect it.
        pump(300);
        return main;
    }

    /**
     * Presses the main screen's tab (0 messages, 1 modules, 2 contacts, 3 mine) and runs the app
     * for a while.
     */
    public static void tab(MainActivity main, int index) throws InterruptedException {
        ((LinearLayout) main.findViewById(R.id.ll_tab)).getChildAt(index).performClick();
        pump(1000);
    }

    /**
     * The camera and the album, which the host lacks: answers the capture or pick that the screen
     * started last as the device does, with a 1x1 PNG that the camera writes to its output (a
     * content Uri; the device refuses a file Uri handed to another app) or the album holds.
     */
    public static void photo(Activity screen) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        byte[] png = Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
        Intent answer = null;
        Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A pick inserts a new image row into the collection that the request's data names, and
        // returns that Uri as the result. A capture returns no data, because the image sits at
        // EXTRA_OUTPUT.
        if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.intent.getAction())) {
            ContentValues image = new ContentValues();
            image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            out = screen.getContentResolver().insert(asked.intent.getData(), image);
            answer = new Intent().setData(out);
        } else if (!"content".equals(out.getScheme())) {
            throw new FileUriExposedException(out + " exposed beyond app through Intent");
        }
        try (OutputStream file = screen.getContentResolver().openOutputStream(out)) {
            file.write(png);
        }
        // The result is answered against the original request intent, so it matches that request's
        // code.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, answer);
    }
}
