/*
 * Tests the message history screen of one type. Each test seeds messages with MessageSession.add,
 * logs in, and opens a type's history with MessageSession.open, which returns the built
 * MessageHistoryActivity. MessageSession.back returns from one screen to another so the tests can
 * check what the earlier screen reloads. badge reads the unread total on the main screen, and
 * server() exposes the server's messages and their status for the checks.
 */
package com.quaralia.message.view;

import android.app.Application;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonParser;
import com.quaralia.core.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.message.MessageSession;
import com.quaralia.workplatform.view.SettingsScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class MessageHistoryActivityTest {
    /**
     * Shared by all tests for building intents and reading started screens.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void openingATypeCountsItsMessagesReadOnTheTab() throws Exception {
        MessageSession.add("会议通知", "周一例会");
        MessageSession.add("会议通知", "周三评审");
        MessageSession.login(app);
        assertEquals("2", MessageSession.text(MessageSession.row("会议通知"), R.id.tv_tips));
        // The badge adds up every type's unread messages, so it is waited for until it is above
        // the two seeded here; the value is then kept as the baseline.
        MessageSession.await(() -> MessageSession.badge() > 2);
        int count = MessageSession.badge();
        MessageHistoryActivity page = MessageSession.open("会议通知");
        assertEquals(2, page.adapter.getItemCount());
        // Going back makes the tab reload after the history has marked the type's messages read.
        MessageSession.back(page, MessageSession.main);
        // The row's unread text must be empty and the badge exactly two lower, e.g. a baseline of
        // 5 has to become 3.
        MessageSession.await(() -> MessageSession.text(MessageSession.row("会议通知"), R.id.tv_tips).isEmpty()
                && MessageSession.badge() == count - 2);
    }

    @Test
    public void anOpenedMessageOpensItsTargetAndLeavesTheListOnReturn() throws Exception {
        MessageSession.add("审批结果", "采购申请已通过");
        // A raw message whose pushinfo url names MessageSetActivity and whose params pass
        // moduleTypeId; opening it must start that screen with the param as an extra.
        MessageSession.server().addMessage(JsonParser.parseString("{\"typeid\":\"审批结果\",\"pushinfo\":{\"title\":\"请假申请已通过\","
                + "\"url\":\"android://com.quaralia.message.view.MessageSetActivity\","
                + "\"params\":[{\"name\":\"moduleTypeId\",\"value\":\"审批结果\"}]}}").getAsJsonObject());
        MessageSession.login(app);
        MessageHistoryActivity page = MessageSession.open("审批结果");
        MessageSession.row(page.recyclerView, "请假申请已通过").performClick();
        MessageSetActivity target = SettingsScreens.started(app, MessageSetActivity.class);
        assertEquals("审批结果", target.getIntent().getStringExtra("moduleTypeId"));
        // Returning to the history must reload it; only the unopened message is left, so the count
        // is 1.
        MessageSession.back(target, page);
        MessageSession.await(() -> page.adapter.getItemCount() == 1);
    }

    @Test
    public void deleteFromTheRowMenuReachesTheServer() throws Exception {
        MessageSession.add("日程提醒", "明日出差");
        // add returns the seeded message as JSON; its messageguid is kept to ask the server about
        // it after the delete.
        String guid = MessageSession.add("日程提醒", "周五团建").get("messageguid").getAsString();
        MessageSession.login(app);
        MessageHistoryActivity page = MessageSession.open("日程提醒");
        MessageSession.row(page.recyclerView, "周五团建").performLongClick();
        // Item 0 of the row's long-press menu deletes the message.
        MessageSession.clickListDialog(0);
        MessageSession.await(() -> page.adapter.getItemCount() == 1);
        // The server no longer knows the message, so its status is null.
        assertNull(MessageSession.server().data().status(guid));
    }

    @Test
    public void aReusedHistoryOpensTheSettingsOfItsNewType() throws Exception {
        MessageSession.add("合同到期", "采购合同即将到期");
        MessageSession.add("资产盘点", "请盘点办公设备");
        MessageSession.login(app);
        MessageHistoryActivity page = MessageSession.open("合同到期");
        // Delivers a new intent to the open history, which must switch to the new type instead of
        // a new screen being built.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(page, new Intent(app, MessageHistoryActivity.class)
                .putExtra("typeid", "资产盘点").putExtra("typename", "资产盘点"));
        // The right text button of the title bar opens the settings, which must carry the type of
        // the newest intent.
        page.findViewById(R.id.nb_right_text0).performClick();
        assertEquals("资产盘点", SettingsScreens.started(app, MessageSetActivity.class).getIntent().getStringExtra("moduleTypeId"));
    }
}
