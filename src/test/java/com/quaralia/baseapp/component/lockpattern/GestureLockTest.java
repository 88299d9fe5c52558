/*
 * Covers the gesture lock through real screens. setUp logs in, keeps a list of activities started
 * and not yet stopped, and sets a gesture by drawing it twice on the create screen. The tests then
 * restart the app to reach the gesture login screen and draw the right or wrong pattern there. Or
 * they stop every screen and start one again to see whether the lock is asked. setGesture must run
 * after login, since it reaches the security screen from the main screen.
 */
package com.quaralia.baseapp.component.lockpattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.TextView;

import com.quaralia.app.AppStart;
import com.quaralia.app.view.MainActivity;
import com.quaralia.baseapp.component.lockpattern.activity.CreateGestureActivity;
import com.quaralia.baseapp.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.core.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.core.storage.SettingKeys;
import com.quaralia.workplatform.view.SettingsScreens;
import com.quaralia.workplatform.view.WpSecuritySettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The gesture lock: set on the security screen by drawing it twice, asked when the app starts
 * again (InitActivity) and when the user comes back to it, wrong ones refused, too many wrong
 * ones log out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class GestureLockTest {
    /**
     * Cell indices passed to SettingsScreens.draw; the wrong pattern shares only its first cell
     * with the right one.
     */
    private static final int[] GESTURE = {0, 1, 2, 5, 8};
    private static final int[] WRONG = {0, 3, 6, 7};

    private Application app;
    /**
     * The main screen from the login in setUp; setGesture and the return test both start from it.
     */
    private MainActivity main;
    /** The screens started and not stopped, which FrmApplication counts. */
    private final List<Activity> shown = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A dynamic proxy implements ActivityLifecycleCallbacks with just the two callbacks of
        // interest handled and every other one ignored; returning null suits all of them because
        // they return void.
        app.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                Application.class.getClassLoader(), new Class<?>[] {Application.ActivityLifecycleCallbacks.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onActivityStarted")) {
                        shown.add((Activity) args[0]);
                    } else if (method.getName().equals("onActivityStopped")) {
                        // remove matches by equals and returns false when the screen is absent, so
                        // a screen stopped twice is harmless.
                        shown.remove(args[0]);
                    }
                    return null;
                }));
        main = AppStart.login(app, "admin", "admin123");
        setGesture();
    }

    /** Sets the gesture as a user does: the switch on the security screen, then the same gesture twice. */
    private void setGesture() throws Exception {
        WpSecuritySettingActivity security = SettingsScreens.fromMine(main, R.string.set_account_save,
                WpSecuritySettingActivity.class);
        // The switch starts CreateGestureActivity for a result, which is checked next.
        security.findViewById(R.id.tb_lockpattern_btn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(security).getNextStartedActivityForResult();
        assertEquals(CreateGestureActivity.class.getName(), request.intent.getComponent().getClassName());

        CreateGestureActivity create = Robolectric.buildActivity(CreateGestureActivity.class, request.intent).setup().get();
        SettingsScreens.draw(create, GESTURE);
        // The first drawing does not finish the screen; only the second, identical drawing does.
        assertFalse(create.isFinishing());
        SettingsScreens.draw(create, GESTURE);
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // The OK result is handed back by hand, after which the stored lock-pattern key must read
        // "1".
        shadowOf(security).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals("1", KeyValueStore.get(SettingKeys.getLockPatternKey()));
    }

    /** The user leaves the app (every screen stops) and comes back to this screen. */
    private void comeBack(Activity to) {
        // Earlier starts are cleared so that only what the return triggers is seen afterwards.
        shadowOf(app).clearNextStartedActivities();
        Instrumentation system = ShadowInstrumentation.getInstrumentation();
        // Iterates a copy, because each stop removes that screen from shown while the loop runs.
        for (Activity activity : new ArrayList<>(shown)) {
            system.callActivityOnStop(activity);
        }
        // Only the chosen screen is started again, as when the user returns to it.
        system.callActivityOnStart(to);
    }

    @Test
    public void gestureDrawnTwiceIsAskedAtTheNextStart() throws Exception {
        // The app starts again: the gesture is asked before the main screen, which it opens once
        // the same gesture is drawn.
        SettingsScreens.restart(app);
        GestureLoginActivity login = SettingsScreens.started(app, GestureLoginActivity.class);
        // The login screen learns which screen to open after success from the mainClassName extra.
        assertEquals(MainActivity.class.getName(), login.getIntent().getStringExtra("mainClassName"));
        SettingsScreens.draw(login, GESTURE);
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongGestureIsRefusedAndTooManyLogOut() throws Exception {
        SettingsScreens.restart(app);
        GestureLoginActivity login = SettingsScreens.started(app, GestureLoginActivity.class);

        SettingsScreens.draw(login, WRONG);
        assertFalse(login.isFinishing());
        // After one wrong drawing the message is gesture_error formatted with 4. The loop then
        // draws four more wrong ones, five in all, after which a dialog appears while the screen
        // stays open.
        assertEquals(app.getString(R.string.gesture_error, 4), ((TextView) login.findViewById(R.id.messageTv)).getText().toString());
        for (int i = 0; i < 4; i++) {
            SettingsScreens.draw(login, WRONG);
        }
        assertFalse(login.isFinishing());
        shadowOf(app).clearNextStartedActivities();
        // Clearing first means the next started activity read below is the one the confirm click
        // caused.
        SettingsScreens.clickDialogButton(app.getString(R.string.confirm));

        // Confirming logs out: key_isLogin is emptied and the package's launch activity is
        // started.
        assertEquals("", KeyValueStore.get("key_isLogin"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), next.getComponent());
    }

    @Test
    public void comingBackAsksTheGestureButNotOverItsOwnScreen() throws Exception {
        comeBack(main);
        GestureLoginActivity login = SettingsScreens.started(app, GestureLoginActivity.class);
        // Returning to the gesture screen itself must start nothing, so no second login screen is
        // stacked on it.
        comeBack(login);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
