package com.quaralia.message.view;

import android.view.View;

import com.quaralia.core.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.message.MessageSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class MessageFragmentTest {

    @Test
    public void theTabShowsEachTypesLatestMessagePinnedFirstWithUnreadCounts() throws Exception {
        MessageFragment tab = MessageSession.login(RuntimeEnvironment.getApplication());
        View todo = MessageSession.row("待办事项");
        assertEquals(0, tab.moduleRecyclerView.getChildAdapterPosition(todo));
        assertEquals("请审批：请假申请", MessageSession.text(todo, R.id.tv_content));
        assertEquals("2", MessageSession.text(todo, R.id.tv_tips));
    }

    @Test
    public void topAndDeleteFromTheRowMenuReachTheServer() throws Exception {
        MessageSession.add("周报提醒", "请提交本周周报");
        MessageSession.login(RuntimeEnvironment.getApplication());
        MessageSession.row("周报提醒").performLongClick();
        MessageSession.clickListDialog(1);
        MessageSession.await(() -> MessageSession.row("周报提醒").findViewById(R.id.iv_overhead).getVisibility() == View.VISIBLE);
        MessageSession.row("周报提醒").performLongClick();
        MessageSession.clickListDialog(0);
        MessageSession.await(() -> MessageSession.row("周报提醒") == null);
    }
}
