/*
 * Follows the public groups from the list screen to one group's members and then to a member's
 * detail. Each screen is built from the intent the previous one started. The adapter fields of
 * GroupActivity and GroupMemberActivity are polled, because both lists load asynchronously and are
 * null until then.
 */
package com.quaralia.contact.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quaralia.contact.ContactLogin;
import com.quaralia.contact.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.workplatform.session.AppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The public groups from the stand-in, a group's members, and a member's detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class GroupActivityTest {

    @Test
    public void publicGroupListsItsMembers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContactLogin.login(app, "admin", "admin123");
        AppSession.getInstance().getContactHandle().goPublicGroupActivity(Robolectric.setupActivity(android.app.Activity.class));
        GroupActivity groups = Robolectric.buildActivity(GroupActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        ContactLogin.until(() -> groups.adapter != null);
        RecyclerView groupList = ContactLogin.laidOut((RecyclerView) groups.findViewById(com.quaralia.core.R.id.rv));
        // There is only one public group, so index 0 is that group.
        assertEquals(1, groupList.getAdapter().getItemCount());
        assertEquals("全体员工", ((TextView) groupList.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        // Unlike the group chooser, clicking a group here opens a separate member screen, keyed by
        // groupGuid.
        groupList.getChildAt(0).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("group-all", open.getStringExtra("groupGuid"));
        GroupMemberActivity members = Robolectric.buildActivity(GroupMemberActivity.class, open).setup().get();
        ContactLogin.until(() -> members.adapter != null);
        RecyclerView memberList = ContactLogin.laidOut((RecyclerView) members.findViewById(com.quaralia.core.R.id.rv));
        // Four members, and the row at index 1 is the person whose detail is opened below.
        assertEquals(4, memberList.getAdapter().getItemCount());
        assertEquals("张三", ((TextView) memberList.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());

        memberList.getChildAt(1).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("user-zhangsan", detail.getStringExtra("userguid"));
    }
}
