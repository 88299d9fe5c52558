/*
 * Tests a message type's settings screen. The settings helper seeds a message of a type of its
 * own, logs in, presses the history's right title button, builds the MessageSetActivity that
 * starts, and lets the main thread run half a second for it to load. state reads a field of the
 * type's settings from the server as an int, so each switch toggle is checked by waiting for the
 * server to change.
 */
package com.quaralia.message.view;

import android.app.Application;

import com.quaralia.app.AppStart;
import com.quaralia.core.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.message.MessageSession;
import com.quaralia.workplatform.view.SettingsScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class MessageSetActivityTest {
    /**
     * Shared by the settings helper for logging in and reading started screens.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        // Push delivery started by a test is stopped after it, so it does not run into the next
        // test.
        MessageSession.stopPush();
    }

    /** The settings of a type of its own, opened as the app does: its row, then 设置 on its history. */
    private MessageSetActivity settings(String typeid) throws Exception {
        MessageSession.add(typeid, "明日出差");
        MessageSession.login(app);
        MessageSession.open(typeid).findViewById(R.id.nb_right_text0).performClick();
        MessageSetActivity page = SettingsScreens.started(app, MessageSetActivity.class);
        // Gives the screen half a second to load the type's current settings before a switch is
        // touched.
        AppStart.pump(500);
        return page;
    }

    private static int state(String typeid, String key) throws Exception {
        // typeState returns the type's settings as JSON; key picks one field such as istop or
        // isenable.
        return MessageSession.server().data().typeState(typeid, null, null).get(key).getAsInt();
    }

    @Test
    public void theTopSwitchReachesTheServer() throws Exception {
        MessageSetActivity page = settings("培训通知");
        page.topSwitch.toggle(false);
        // istop becomes 1 once the pin reaches the server.
        MessageSession.await(() -> state("培训通知", "istop") == 1);
        // unpinned again, as the other tests find the stand-in's types
        page.topSwitch.toggle(false);
        // Toggled back, istop must return to 0.
        MessageSession.await(() -> state("培训通知", "istop") == 0);
    }

    @Test
    public void aTypeSetToDoNotDisturbIsNotPushedButListed() throws Exception {
        MessageSetActivity page = settings("出差审批");
        // Push delivery starts before the switch is turned, so the messages added after it are
        // pushed.
        MessageSession.push();
        page.noDisturbSwitch.toggle(false);
        // isenable becomes 0 once do-not-disturb reaches the server.
        MessageSession.await(() -> state("出差审批", "isenable") == 0);
        MessageSession.add("出差审批", "张三的出差申请");
        // A message of the system type is pushed as usual; once its notification shows, the
        // missing notification of the quiet type shows it was held back, not merely late.
        MessageSession.add("system", "系统维护通知");
        MessageSession.await(() -> MessageSession.notification("系统维护通知") != null);
        assertNull(MessageSession.notification("张三的出差申请"));
        // The held-back message is still listed as its type's latest message on the tab.
        MessageSession.await(() -> "张三的出差申请".equals(MessageSession.text(MessageSession.row("出差审批"), R.id.tv_content)));
    }
}
