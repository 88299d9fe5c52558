package com.quaralia.message.view;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.quaralia.core.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.message.MessageSession;
import com.quaralia.message.presenter2.MessageListPresenter;
import com.quaralia.stubs.server.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class MessageFragmentTest {
    private PlatformServer server;
    private MessageFragment tab;

    @Before
    public void openTab() throws Exception {
        server = MessageSession.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        tab = com.quaralia.app.view.MessageFragment.newInstance("消息");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.onRefresh();
        MessageSession.await(() -> tab.moduleAdapter != null && tab.moduleAdapter.getItemCount() == 3);
    }

    @After
    public void stop() {
        server.stop();
    }

    private View row(int position) {
        tab.moduleRecyclerView.measure(0, 0);
        tab.moduleRecyclerView.layout(0, 0, 1080, 2000);
        return tab.moduleRecyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private int istop(String typeid) {
        return server.data().typeState(typeid, null, null).get("istop").getAsInt();
    }

    @Test
    public void refreshShowsEachTypesLatestMessagePinnedFirstWithUnreadCounts() {
        assertEquals("待办事项", text(0, R.id.tv_title));
        assertEquals("请审批：请假申请", text(0, R.id.tv_content));
        assertEquals("2", text(0, R.id.tv_tips));
        assertEquals("通知公告", text(1, R.id.tv_title));
        assertEquals("系统消息", text(2, R.id.tv_title));
    }

    @Test
    public void topAndDeleteFromTheRowMenuReachTheServer() throws Exception {
        row(2).performLongClick();
        MessageSession.clickListDialog(1);
        MessageSession.await(() -> istop("system") == 1 && "系统消息".equals(text(1, R.id.tv_title)));
        row(0).performLongClick();
        MessageSession.clickListDialog(0);
        MessageSession.await(() -> tab.moduleAdapter.getItemCount() == 2);
        assertEquals(0, server.data().messagesByType("todo", 1, -1).getAsJsonArray("infolist").size());
    }

    @Test
    public void readClearsTheUnreadCount() throws Exception {
        ((MessageListPresenter) tab.presenter).setIgnored(true, 0);
        MessageSession.await(() -> row(0).findViewById(R.id.tv_tips).getVisibility() == View.GONE);
        assertEquals(0, server.data().firstEachType().getAsJsonArray("infolist").get(1).getAsJsonObject().get("tips").getAsInt());
    }
}
