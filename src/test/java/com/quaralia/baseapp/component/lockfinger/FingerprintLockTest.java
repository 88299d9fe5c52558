package com.quaralia.baseapp.component.lockfinger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.TextView;

import com.quaralia.app.AppStart;
import com.quaralia.app.view.InitActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.baseapp.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.baseapp.component.lockfinger.fingerprint.FingerprintSettings;
import com.quaralia.core.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.storage.KeyValueStore;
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
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * The fingerprint lock: turned on from the security screen after a fingerprint check, then
 * asked when the app starts again (InitActivity). The platform's fingerprint service stands in for the sensor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class FingerprintLockTest {
    private Application app;
    private ShadowFingerprintManager sensor;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStart.setUp(app);
        KeyValueStore.put("key_isFirst", "0");
        KeyValueStore.put("key_userInfo", "{\"loginid\":\"admin\",\"displayname\":\"管理员\"}");
        KeyValueStore.put("key_isLogin", "1");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        sensor = (ShadowFingerprintManager) org.robolectric.shadow.api.Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
    }

    @Test
    public void fingerprintLockIsAskedWhenOn() throws Exception {
        ActivityController<WpSecuritySettingActivity> securityScreen = Robolectric.buildActivity(WpSecuritySettingActivity.class).setup();
        WpSecuritySettingActivity security = securityScreen.get();
        assertEquals(View.VISIBLE, security.findViewById(R.id.ll_lockfinger).getVisibility());
        assertFalse(FingerprintSettings.isEnabled());
        security.findViewById(R.id.tb_lockfinger_btn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(security).getNextStartedActivityForResult();
        assertEquals(FingerLoginActivity.class.getName(), request.intent.getComponent().getClassName());

        ActivityController<FingerLoginActivity> checkScreen = Robolectric.buildActivity(FingerLoginActivity.class, request.intent).setup();
        sensor.authenticationSucceeds();
        assertTrue(checkScreen.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(checkScreen.get()).getResultCode());
        shadowOf(security).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(FingerprintSettings.isEnabled());

        // The app starts again: the fingerprint is asked before the main screen, a finger that
        // doesn't match is refused, the enrolled one opens the main screen.
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(InitActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent asked = AppStart.nextStarted(app);
        assertNotNull(asked);
        assertEquals(FingerLoginActivity.class.getName(), asked.getComponent().getClassName());
        FingerLoginActivity login = Robolectric.buildActivity(FingerLoginActivity.class, asked).setup().get();
        sensor.authenticationFails();
        assertFalse(login.isFinishing());
        assertEquals(app.getString(R.string.finger_error), ((TextView) login.findViewById(R.id.messageTv)).getText().toString());
        sensor.authenticationSucceeds();
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
