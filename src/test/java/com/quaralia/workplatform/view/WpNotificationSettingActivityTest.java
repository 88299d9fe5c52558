package com.quaralia.workplatform.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.quaralia.core.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.workplatform.session.MqttMessageDispatcher;
import com.suke.widget.SwitchButton;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Notification settings: a pushed message notifies or not, with sound and vibration, as the
 * switches were last set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class WpNotificationSettingActivityTest {
    private int pushed = 0;

    /** A message arrives by MQTT; the notification it left, or null. */
    private Notification push(Application app) {
        MqttMessage message = new MqttMessage("{\"title\":\"系统升级公告\",\"typename\":\"通知公告\"}".getBytes(StandardCharsets.UTF_8));
        message.setId(++pushed);
        MqttMessageDispatcher.dispatchMessage(app, "quaralia-channel", message);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(pushed);
    }

    private static void flip(WpNotificationSettingActivity screen, int id) {
        ((SwitchButton) screen.findViewById(id)).toggle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void pushedMessagesNotifyAsSet() {
        Application app = RuntimeEnvironment.getApplication();
        WpNotificationSettingActivity screen = Robolectric.buildActivity(WpNotificationSettingActivity.class).setup().get();
        assertEquals(Notification.DEFAULT_ALL, push(app).defaults);

        flip(screen, R.id.tb_notification);
        assertEquals(null, push(app));

        flip(screen, R.id.tb_notification);
        flip(screen, R.id.tb_vibrate);
        assertEquals(Notification.DEFAULT_SOUND, push(app).defaults);
    }
}
