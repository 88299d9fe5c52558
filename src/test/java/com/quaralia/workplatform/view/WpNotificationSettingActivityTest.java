/*
 * Checks that the notification switches decide how a pushed message notifies. The test logs in,
 * starts the push service and opens the screen through Mine and Settings. Each push helper call
 * adds a system message, waits for it to arrive and returns the notification it left. Between
 * pushes, flip toggles a switch and idles the main looper so that the new setting is stored before
 * the next message.
 */
package com.quaralia.workplatform.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.os.Looper;

import com.quaralia.app.AppStart;
import com.quaralia.core.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.message.MessageSession;
import com.suke.widget.SwitchButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Notification settings: a pushed message notifies or not, with sound and vibration, as the
 * switches were last set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class WpNotificationSettingActivityTest {

    @After
    public void stop() {
        // Push is stopped after each test so that the service does not keep delivering into the
        // next one.
        MessageSession.stopPush();
    }

    /** A message pushed through the service; the notification it left, or null. */
    private static Notification push(String title) throws Exception {
        MessageSession.add("system", title);
        MessageSession.await(() -> MessageSession.arrived(title));
        // Arrival is awaited before this; the extra 300 ms lets the notification be posted before
        // it is looked up.
        AppStart.pump(300);
        return MessageSession.notification(title);
    }

    private static void flip(WpNotificationSettingActivity screen, int id) {
        ((SwitchButton) screen.findViewById(id)).toggle();
        // One second of main-looper time lets the switch's toggle and its change listener finish
        // before the next push.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void pushedMessagesNotifyAsSet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MessageSession.login(app);
        MessageSession.push();
        WpNotificationSettingActivity screen = SettingsScreens.open(SettingsScreens.fromMine(MessageSession.main,
                R.string.mine_setting, WpSettingActivity.class), app.getString(R.string.set_notification), WpNotificationSettingActivity.class);
        // With every switch at its start value, the first message uses all defaults: sound,
        // vibration and lights.
        assertEquals(Notification.DEFAULT_ALL, push("系统升级公告").defaults);

        flip(screen, R.id.tb_notification);
        // With notifications off, the message still arrives but leaves no notification.
        assertNull(push("夜间维护公告"));

        flip(screen, R.id.tb_notification);
        flip(screen, R.id.tb_vibrate);
        // Notifications on again with vibration off leaves sound as the only default.
        assertEquals(Notification.DEFAULT_SOUND, push("版本发布公告").defaults);
    }
}
