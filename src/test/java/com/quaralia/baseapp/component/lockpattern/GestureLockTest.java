package com.quaralia.baseapp.component.lockpattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.quaralia.app.AppStart;
import com.quaralia.app.view.InitActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The gesture lock: set on the security screen by drawing it twice, asked when the app starts
 * again (InitActivity), wrong ones refused, too many wrong ones log out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class GestureLockTest {
    private static final int[] GESTURE = {0, 1, 2, 5, 8};
    private static final int[] WRONG = {0, 3, 6, 7};

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStart.setUp(app);
        KeyValueStore.put("key_isFirst", "0");
        KeyValueStore.put("key_userInfo", "{\"loginid\":\"admin\",\"displayname\":\"管理员\"}");
        KeyValueStore.put("key_isLogin", "1");
    }

    /** Sets the gesture as a user does: the switch on the security screen, then the same gesture twice. */
    private void setGesture() {
        ActivityController<WpSecuritySettingActivity> securityScreen = Robolectric.buildActivity(WpSecuritySettingActivity.class).setup();
        WpSecuritySettingActivity security = securityScreen.get();
        security.findViewById(R.id.tb_lockpattern_btn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(security).getNextStartedActivityForResult();
        assertEquals(CreateGestureActivity.class.getName(), request.intent.getComponent().getClassName());

        ActivityController<CreateGestureActivity> createScreen = Robolectric.buildActivity(CreateGestureActivity.class, request.intent).setup();
        CreateGestureActivity create = createScreen.get();
        SettingsScreens.draw(create, GESTURE);
        assertFalse(create.isFinishing());
        SettingsScreens.draw(create, GESTURE);
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        shadowOf(security).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals("1", KeyValueStore.get(SettingKeys.getLockPatternKey()));
    }

    @Test
    public void gestureDrawnTwiceIsAskedAtTheNextStart() throws Exception {
        setGesture();

        // The app starts again: the gesture is asked before the main screen.
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(InitActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent asked = AppStart.nextStarted(app);
        assertNotNull(asked);
        assertEquals(GestureLoginActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), asked.getStringExtra("mainClassName"));

        // The lock screen opens the main screen once the same gesture is drawn.
        GestureLoginActivity login = Robolectric.buildActivity(GestureLoginActivity.class, asked).setup().get();
        SettingsScreens.draw(login, GESTURE);
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongGestureIsRefusedAndTooManyLogOut() {
        setGesture();
        Intent atStart = new Intent(app, GestureLoginActivity.class).putExtra("mainClassName", MainActivity.class.getName());
        GestureLoginActivity login = Robolectric.buildActivity(GestureLoginActivity.class, atStart).setup().get();

        SettingsScreens.draw(login, WRONG);
        assertFalse(login.isFinishing());
        assertEquals(app.getString(R.string.gesture_error, 4), ((TextView) login.findViewById(R.id.messageTv)).getText().toString());
        for (int i = 0; i < 4; i++) {
            SettingsScreens.draw(login, WRONG);
        }
        assertFalse(login.isFinishing());
        shadowOf(app).clearNextStartedActivities();
        SettingsScreens.clickDialogButton(app.getString(R.string.confirm));

        assertEquals("", KeyValueStore.get("key_isLogin"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), next.getComponent());
    }
}
