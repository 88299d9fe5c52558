/*
 * Tests caller ID: after turning the switch on, a ringing call from a seeded contact's number must
 * show one overlay window starting with that contact's name, and the window must go when the phone
 * is idle again. Turning the switch off must stop the service and show nothing on the next call.
 * call sets the phone state and sends the broadcast the system sends, popups reads the texts of
 * the added windows, and flip toggles the switch and runs a second of main-thread time.
 */
package com.quaralia.workplatform.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quaralia.baseapp.component.comingcall.ComingCallService;
import com.quaralia.contact.ContactLogin;
import com.quaralia.core.R;
import com.quaralia.core.application.FrmApplication;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Caller ID: when on, an incoming call from a seeded contact's number shows the contact's name;
 * when off, nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class WpComingCallSettingActivityTest {
    /**
     * Set by the test before call or popups use it.
     */
    private Application app;

    /** The phone rings (or goes idle) with this number, as the platform tells the app. */
    private void call(int state, String number) {
        // Both the telephony state and the broadcast carry the state and number, so either way the
        // app reads them, it sees the same call.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state == TelephonyManager.CALL_STATE_RINGING
                        ? TelephonyManager.EXTRA_STATE_RINGING : TelephonyManager.EXTRA_STATE_IDLE)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Runs the broadcast's receivers and what they post before the windows are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the windows shown over other apps. */
    private List<String> popups() {
        // Only windows whose root view is a TextView are counted, so the result is the list of
        // their texts.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        List<String> texts = new ArrayList<>();
        for (View view : windows.getViews()) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    private static void flip(WpComingCallSettingActivity screen) {
        ((SwitchButton) screen.findViewById(R.id.tb)).toggle();
        // A second of main-thread time lets the switch's animation and its listener finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void incomingCallShowsTheContactsNameWhenOn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContactLogin.login(app, "admin", "admin123");
        // Drawing over other apps is allowed, without which no window could be added.
        ShadowSettings.setCanDrawOverlays(true);
        // Clears earlier service starts, so the next started service is the one the switch starts.
        shadowOf(app).clearStartedServices();
        WpComingCallSettingActivity screen = SettingsScreens.open(
                SettingsScreens.fromMine(ContactLogin.main, R.string.mine_setting, WpSettingActivity.class),
                app.getString(R.string.coming_call_title), WpComingCallSettingActivity.class);

        flip(screen);
        assertEquals(ComingCallService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The number of a seeded contact, rung while caller ID is on.
        call(TelephonyManager.CALL_STATE_RINGING, "13800000002");
        assertEquals(1, popups().size());
        // The one window's text must start with the contact's name.
        assertTrue(popups().get(0), popups().get(0).startsWith("张三"));
        call(TelephonyManager.CALL_STATE_IDLE, "");
        // Back to idle, the window is removed.
        assertEquals(0, popups().size());

        flip(screen);
        // Turning the switch off stops the caller ID service.
        assertEquals(ComingCallService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        call(TelephonyManager.CALL_STATE_RINGING, "13800000002");
        // With the service stopped, the same call shows no window.
        assertEquals(0, popups().size());
    }
}
