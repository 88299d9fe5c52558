/*
 * Logs in, adds one recent contact, and places the app's contact tab fragment in a bare
 * FragmentActivity. It then checks the entry rows, the frequent-contact list and where the second
 * entry leads. The fragment fills its frequent list from ContactDao, so the contact is added
 * before the fragment is attached. The wait on ll_current becoming visible covers the asynchronous
 * load that reveals that section.
 */
package com.quaralia.contact.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.baseapp.pluginapi.contact.AccountBean;
import com.quaralia.contact.ContactLogin;
import com.quaralia.contact.R;
import com.quaralia.contact.database.ContactDao;
import com.quaralia.core.application.FrmApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The Contact tab (app.view.ContactFragment): its entries, the frequent contacts from the local
 * store, and the organisation screens its first two entries open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class ContactTabTest {

    @Test
    public void tabShowsEntriesAndFrequentContactsAndOpensOrganisation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The returned account supplies the unit guid that the organisation entry should pass on.
        AccountBean account = ContactLogin.login(app, "admin", "admin123");
        ContactDao.addCurrentContact(ContactDao.getUser("user-zhangsan"));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        com.quaralia.app.view.ContactFragment tab = com.quaralia.app.view.ContactFragment.newInstance("通讯录");
        // commitNow attaches the fragment synchronously, so getView can be used straight after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ContactLogin.until(() -> tab.getView().findViewById(R.id.ll_current).getVisibility() == View.VISIBLE);

        LinearLayout entries = (LinearLayout) tab.getView().findViewById(R.id.ll_contact);
        // Four entry rows, the third of which (index 2) is the public groups entry.
        assertEquals(4, entries.getChildCount());
        assertEquals(app.getString(R.string.org_publicgroup),
                ((TextView) entries.getChildAt(2).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.ll_current).getVisibility());
        RecyclerView frequent = ContactLogin.laidOut((RecyclerView) tab.getView().findViewById(com.quaralia.core.R.id.rv));
        assertEquals(1, frequent.getAdapter().getItemCount());
        assertEquals("张三", ((TextView) frequent.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        // Index 1, the second entry, opens the organisation screen at the logged-in user's own
        // unit.
        entries.getChildAt(1).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(OrganizationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(account.ouguid, next.getStringExtra("ouguid"));
        // Rules out both sides being empty, where the equality check above would pass without
        // proving anything.
        assertTrue(account.ouguid.length() > 0);
    }
}
