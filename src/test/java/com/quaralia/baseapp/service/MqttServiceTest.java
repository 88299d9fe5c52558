/*
 * Runs a real push through MessageSession. After login the push is started, a message of type
 * system is added, and the test waits until that text shows both as a notification and as the
 * content of the system row on the message tab. The After method stops the push after each test.
 */
package com.quaralia.baseapp.service;

import com.quaralia.core.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.message.MessageSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push over a served broker (MessageSession.push): a message added at the stand-in reaches
 * the app's MqttService.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class MqttServiceTest {

    @After
    public void stop() {
        MessageSession.stopPush();
    }

    @Test
    public void aPublishedMessageShowsAsNotificationAndOnTheTabThroughTheAppsOwnBroadcast() throws Exception {
        MessageSession.login(RuntimeEnvironment.getApplication());
        MessageSession.push();
        MessageSession.add("system", "版本更新提醒");
        // Delivery is asynchronous over the broker, so await polls until the notification exists
        // before its title is read.
        MessageSession.await(() -> MessageSession.notification("版本更新提醒") != null);
        assertEquals("系统消息", shadowOf(MessageSession.notification("版本更新提醒")).getContentTitle().toString());
        // The tab row updates separately from the notification, so it is awaited on its own; its
        // tv_content must hold the pushed text.
        MessageSession.await(() -> "版本更新提醒".equals(MessageSession.text(MessageSession.row("系统消息"), R.id.tv_content)));
        // the push goes to the app's own receivers only
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), shadowOf(RuntimeEnvironment.getApplication())
                .getBroadcastIntents().stream().filter(i -> i.hasExtra("topic")).findFirst().get().getPackage());
    }
}
