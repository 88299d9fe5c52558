package com.quaralia.message.view;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonParser;
import com.quaralia.core.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.message.MessageSession;
import com.quaralia.stubs.server.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class MessageHistoryActivityTest {
    private PlatformServer server;
    private ActivityController<MessageHistoryActivity> controller;
    private MessageHistoryActivity page;

    @Before
    public void open() throws Exception {
        server = MessageSession.start();
        server.addMessage(JsonParser.parseString("{\"typeid\":\"notice\",\"messageguid\":\"msg-notice-3\",\"sendtime\":\"2024-03-07 08:00:00\","
                + "\"pushinfo\":{\"title\":\"会议通知\",\"url\":\"android://com.quaralia.message.view.MessageSetActivity\","
                + "\"params\":[{\"name\":\"moduleTypeId\",\"value\":\"notice\"}]}}").getAsJsonObject());
        controller = Robolectric.buildActivity(MessageHistoryActivity.class, new Intent()
                .putExtra("typeid", "notice").putExtra("typename", "通知公告")).setup();
        page = controller.get();
        MessageSession.await(() -> page.adapter != null && page.adapter.getItemCount() == 3);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The row of the message with this index in the list (newest first) */
    private View row(int index) {
        page.recyclerView.measure(0, 0);
        page.recyclerView.layout(0, 0, 1080, 4000);
        for (int i = 0; i < page.adapter.getItemCount(); i++) {
            View content = page.recyclerView.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ll_content);
            if (content.getTag().equals(index)) {
                return content;
            }
        }
        return null;
    }

    private int count() {
        return server.data().messagesByType("notice", 1, -1).getAsJsonArray("infolist").size();
    }

    @Test
    public void openingAMessageOpensItsTargetAndItLeavesTheListOnceRead() throws Exception {
        row(0).performClick();
        Intent target = shadowOf(page).getNextStartedActivity();
        assertEquals(MessageSetActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("notice", target.getStringExtra("moduleTypeId"));
        server.data().setStatus("msg-notice-3", 1);
        controller.pause().resume();
        MessageSession.await(() -> page.adapter.getItemCount() == 2);
    }

    @Test
    public void deleteFromTheRowMenuReachesTheServer() throws Exception {
        row(1).performLongClick();
        MessageSession.clickListDialog(0);
        MessageSession.await(() -> page.adapter.getItemCount() == 2 && count() == 2);
        assertEquals("会议通知", ((android.widget.TextView) row(0).findViewById(R.id.tv_title)).getText().toString());
    }
}
