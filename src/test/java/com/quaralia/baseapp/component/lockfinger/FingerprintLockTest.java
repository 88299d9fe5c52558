/*
 * Walks the fingerprint lock from switching it on to being asked at the next start, with
 * Robolectric's FingerprintManager shadow reporting hardware and one enrolled finger. The security
 * screen is reached through a real login. Its switch starts FingerLoginActivity for a result, and
 * the setting is checked only after that result is handed back. A restart then goes through the
 * fingerprint screen, where a failed match keeps it open with an error and a successful one opens
 * the main screen.
 */
package com.quaralia.baseapp.component.lockfinger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.TextView;

import com.quaralia.app.AppStart;
import com.quaralia.app.view.MainActivity;
import com.quaralia.baseapp.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.baseapp.component.lockfinger.fingerprint.FingerprintSettings;
import com.quaralia.core.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.workplatform.view.SettingsScreens;
import com.quaralia.workplatform.view.WpSecuritySettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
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
    /**
     * Shadow of the platform fingerprint service; the test makes each authentication succeed or
     * fail through it.
     */
    private ShadowFingerprintManager sensor;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The feature flag, detected hardware and one enrolled finger together present a usable
        // sensor; under these settings the lock row on the security screen is expected to be
        // visible.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
    }

    @Test
    public void fingerprintLockIsAskedWhenOn() throws Exception {
        WpSecuritySettingActivity security = SettingsScreens.fromMine(AppStart.login(app, "admin", "admin123"),
                R.string.set_account_save, WpSecuritySettingActivity.class);
        assertEquals(View.VISIBLE, security.findViewById(R.id.ll_lockfinger).getVisibility());
        // The lock starts off, so the click below turns it on rather than off.
        assertFalse(FingerprintSettings.isEnabled());
        security.findViewById(R.id.tb_lockfinger_btn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(security).getNextStartedActivityForResult();
        assertEquals(FingerLoginActivity.class.getName(), request.intent.getComponent().getClassName());

        // The check screen is built from the captured intent, so it receives whatever extras the
        // security screen put in it.
        FingerLoginActivity check = Robolectric.buildActivity(FingerLoginActivity.class, request.intent).setup().get();
        // The shadow reports success to the callback the screen registered when it started
        // authenticating, so the screen must already be listening after setup.
        sensor.authenticationSucceeds();
        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        // Robolectric does not route the result back by itself, so the OK result is delivered to
        // the security screen by hand before the flag is checked.
        shadowOf(security).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(FingerprintSettings.isEnabled());

        // The app starts again: the fingerprint is asked before the main screen, a finger that
        // doesn't match is refused, the enrolled one opens the main screen.
        SettingsScreens.restart(app);
        FingerLoginActivity login = SettingsScreens.started(app, FingerLoginActivity.class);
        sensor.authenticationFails();
        // A failed match must keep the login screen open and put the finger_error text into
        // messageTv.
        assertFalse(login.isFinishing());
        assertEquals(app.getString(R.string.finger_error), ((TextView) login.findViewById(R.id.messageTv)).getText().toString());
        sensor.authenticationSucceeds();
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
