package com.quaralia.message.view;

import android.content.Intent;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.message.MessageSession;
import com.quaralia.stubs.server.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class MessageSetActivityTest {
    private PlatformServer server;

    @Before
    public void start() throws Exception {
        server = MessageSession.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    private int state(String key) {
        return server.data().typeState("todo", null, null).get(key).getAsInt();
    }

    @Test
    public void topAndDoNotDisturbSwitchesReachTheServer() throws Exception {
        MessageSetActivity page = Robolectric.buildActivity(MessageSetActivity.class,
                new Intent().putExtra("moduleTypeId", "todo")).setup().get();
        MessageSession.await(() -> page.topSwitch.isChecked());
        page.topSwitch.toggle(false);
        MessageSession.await(() -> state("istop") == 0);
        page.noDisturbSwitch.toggle(false);
        MessageSession.await(() -> state("isenable") == 0);
    }
}
