/*
 * Tests the message tab through the MessageSession helpers: login signs in and returns the tab's
 * fragment, row finds a row view by its type name (null when absent), text reads one of a row's
 * text views, add seeds a message, clickListDialog picks an item from a row's long-press menu, and
 * await polls a condition until it holds. Messages seeded with add before login are meant to be in
 * the first sync that fills the tab. The reload test drives the main looper itself to check that
 * the shown list only changes when the main thread handles the reload.
 */
package com.quaralia.message.view;

import android.os.Looper;
import android.view.View;

import com.quaralia.core.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.bean.MessageBean;
import com.quaralia.message.MessageSession;
import com.quaralia.message.db.MessageDao;
import com.quaralia.message.db.MessageDbOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class MessageFragmentTest {

    @Test
    public void theTabShowsEachTypesLatestMessagePinnedFirstWithUnreadCounts() throws Exception {
        MessageFragment tab = MessageSession.login(RuntimeEnvironment.getApplication());
        View todo = MessageSession.row("待办事项");
        // The row's adapter position must be 0, the first row of the list.
        assertEquals(0, tab.moduleRecyclerView.getChildAdapterPosition(todo));
        assertEquals("请审批：请假申请", MessageSession.text(todo, R.id.tv_content));
        // tv_tips holds the unread count as text, so two unread messages of this type show as "2".
        assertEquals("2", MessageSession.text(todo, R.id.tv_tips));
    }

    @Test
    public void topAndDeleteFromTheRowMenuReachTheServer() throws Exception {
        // Seeded before login so that the first sync already lists this type.
        MessageSession.add("周报提醒", "请提交本周周报");
        MessageSession.login(RuntimeEnvironment.getApplication());
        MessageSession.row("周报提醒").performLongClick();
        // Menu item 1 pins the type; the wait passes once the row shows its pinned icon
        // iv_overhead.
        MessageSession.clickListDialog(1);
        MessageSession.await(() -> MessageSession.row("周报提醒").findViewById(R.id.iv_overhead).getVisibility() == View.VISIBLE);
        MessageSession.row("周报提醒").performLongClick();
        // Menu item 0 deletes the type; the wait passes once row finds no such row.
        MessageSession.clickListDialog(0);
        MessageSession.await(() -> MessageSession.row("周报提醒") == null);
    }

    @Test
    public void aReloadChangesTheShownRowsOnlyOnTheMainThread() throws Exception {
        MessageFragment tab = MessageSession.login(RuntimeEnvironment.getApplication());
        // Waits for the first load, so the adapter count taken next is the full starting list.
        MessageSession.await(() -> MessageSession.row("系统消息") != null);
        int rows = tab.moduleAdapter.getItemCount();
        MessageSession.add("考勤提醒", "请补卡");
        tab.onRefresh();
        // the main thread runs until the sync has saved the new row; the list that the tab shows
        // changes only when the main thread takes the reload
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Runs main-looper tasks one at a time, but only until the database holds one more message
        // than the shown rows, or ten seconds pass; the tab's reload is never run here.
        for (long end = System.currentTimeMillis() + 10000; MessageDao.getMessageList().size() == rows
                && System.currentTimeMillis() < end; ) {
            main.runOneTask();
        }
        // Gives the sync's thread time to post its result; the adapter count must still be the old
        // one, because the main thread has not taken the reload.
        Thread.sleep(500);
        assertEquals(rows, tab.moduleAdapter.getItemCount());
        MessageSession.await(() -> MessageSession.row("考勤提醒") != null);
    }

    @Test
    public void aFailedSaveEndsItsTransaction() throws Exception {
        MessageSession.login(RuntimeEnvironment.getApplication());
        // An empty MessageBean makes saveMessages throw IllegalArgumentException; the next check
        // requires the writable database to be out of its transaction after that throw.
        assertThrows(IllegalArgumentException.class, () -> MessageDao.saveMessages(Collections.singletonList(new MessageBean())));
        assertFalse(MessageDbOpenHelper.getInstance().getWritableDatabase().inTransaction());
    }
}
