/*
 * Checks the contact plugin's handle from outside the plugin. The same singleton comes back
 * through ContactPluginApi, and each go method starts the expected screen with its extras. The
 * handle's search adapter feeds the app's search page, and its sync presenter rejects a second
 * sync. Screens started plainly are read from the application's shadow, and those started for a
 * result from the caller activity's shadow. The search and sync tests log in first because they
 * read the logged-in account's data. The navigation test only inspects intents and needs no login.
 */
package com.quaralia.contact.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quaralia.baseapp.pluginapi.contact.ContactPluginApi;
import com.quaralia.baseapp.pluginapi.contact.IContactHandle;
import com.quaralia.baseapp.pluginapi.contact.ISynOrgPresenter;
import com.quaralia.contact.ContactLogin;
import com.quaralia.contact.R;
import com.quaralia.contact.chooseperson.PersonChooseActivity;
import com.quaralia.contact.view.ContactDetailActivity;
import com.quaralia.contact.view.GroupActivity;
import com.quaralia.contact.view.GroupMemberActivity;
import com.quaralia.contact.view.OrganizationActivity;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.workplatform.view.WpSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/**
 * The contact plugin's handle, loaded by ContactPluginApi by its invoke's class name: the screens
 * its go... members open, the search adapter it gives the app's search page, and its sync
 * presenter, which turns away a second sync while one runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class ContactHandleImplTest {

    @Test
    public void goMembersOpenTheirScreens() {
        Application app = RuntimeEnvironment.getApplication();
        IContactHandle handle = ContactPluginApi.getInstance().getInvoke().getHandle();
        // assertSame, not assertEquals: the handle reached through the plugin API must be the very
        // instance ContactHandleImpl holds.
        assertSame(ContactHandleImpl.getInstance(), handle);
        Activity caller = Robolectric.setupActivity(Activity.class);

        // Of the four arguments, only the unit guid and the keyword are checked in the started
        // intent's extras.
        handle.goOrganizationActivity(caller, "ou-tech", "技术部", "张");
        Intent org = shadowOf(app).getNextStartedActivity();
        assertEquals(OrganizationActivity.class.getName(), org.getComponent().getClassName());
        assertEquals("ou-tech", org.getStringExtra("ouguid"));
        assertEquals("张", org.getStringExtra("keyword"));

        handle.goMyGroupActivity(caller);
        Intent mine = shadowOf(app).getNextStartedActivity();
        assertEquals(GroupActivity.class.getName(), mine.getComponent().getClassName());
        // The type extra separates the two group screens: 0 for the user's own groups, 1 for
        // public ones. The default of -1 makes a missing extra fail the check.
        assertEquals(0, mine.getIntExtra("type", -1));
        handle.goPublicGroupActivity(caller);
        assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra("type", -1));

        handle.goPublicGroupMemberActivity(caller, "全体员工", "group-all", "", 3);
        // The member page is opened for a result, so its intent is on the caller's shadow, not the
        // application's.
        ShadowActivity.IntentForResult members = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(GroupMemberActivity.class.getName(), members.intent.getComponent().getClassName());
        assertEquals("group-all", members.intent.getStringExtra("groupGuid"));
        assertEquals(1, members.intent.getIntExtra("type", -1));

        // With the String[] overload, each array arrives as a JSON-array string. singleSelect is
        // carried as the string "1", not as a boolean extra.
        handle.goChoosePeople(caller, false, true, new String[]{"user-lisi"}, new String[]{"user-admin"}, -1, 5);
        ShadowActivity.IntentForResult choose = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(PersonChooseActivity.class.getName(), choose.intent.getComponent().getClassName());
        assertEquals(5, choose.requestCode);
        assertEquals("[\"user-lisi\"]", choose.intent.getStringExtra("userguids"));
        assertEquals("[\"user-admin\"]", choose.intent.getStringExtra("unableSelect"));
        assertEquals("1", choose.intent.getStringExtra("singleSelect"));
    }

    @Test
    public void searchPageShowsFoundPeopleThroughTheHandlesAdapter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContactLogin.login(app, "admin", "admin123");
        // WpSearchActivity.go starts the search page from a throwaway activity, and the page is
        // then built from that started intent.
        WpSearchActivity.go(Robolectric.setupActivity(Activity.class), 0);
        WpSearchActivity search = Robolectric.buildActivity(WpSearchActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        search.onNbSearch("张");
        RecyclerView contacts = (RecyclerView) search.findViewById(R.id.rv_contact);
        // Results arrive asynchronously and the adapter may not exist yet, so both conditions are
        // polled before counting.
        ContactLogin.until(() -> contacts.getAdapter() != null && contacts.getAdapter().getItemCount() > 0);

        View row = ContactLogin.laidOut(contacts).getChildAt(0);
        assertEquals("张三", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // Tapping a found person opens their detail by userguid, which shows the handle's adapter
        // also handles clicks, not only display.
        row.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("user-zhangsan", detail.getStringExtra("userguid"));
    }

    @Test
    public void aRunningSyncTurnsAwayAnother() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContactLogin.login(app, "admin", "admin123");
        ISynOrgPresenter syn = ContactHandleImpl.getInstance().getSynPresenter(app);
        List<String> events = new ArrayList<>();
        syn.setSynOrgListener(new ISynOrgPresenter.SynOrgListener() {
            @Override
            public void onComplete() {
                events.add("complete");
            }

            @Override
            public void onFail(String msg) {
                events.add(msg);
            }
        });
        // isSyning is already true right after startSynAll, so the startSyn call that follows
        // meets a running sync.
        syn.startSynAll();
        assertTrue(syn.isSyning());
        syn.startSyn();
        ContactLogin.until(() -> !syn.isSyning());
        // The second start fails at once with the org_syning message, before the first sync
        // reports complete. The order of events shows this, and that the running sync still
        // finished.
        assertEquals(Arrays.asList(app.getString(R.string.org_syning), "complete"), events);
    }
}
