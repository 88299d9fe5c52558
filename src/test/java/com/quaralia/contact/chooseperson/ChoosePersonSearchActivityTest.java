package com.quaralia.contact.chooseperson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quaralia.contact.ContactLogin;
import com.quaralia.contact.R;
import com.quaralia.core.application.FrmApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The chooser's search, opened from the organisation chooser: a person found in the local store
 * and checked there is chosen; a later search changes the list on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class ChoosePersonSearchActivityTest {

    @Test
    public void personFoundAndCheckedIsChosen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContactLogin.login(app, "admin", "admin123");
        // SelectedPersons is one instance that outlives a test, so earlier choices are cleared
        // before this test checks what it chooses.
        SelectedPersons.getInstance().clearAll();
        OrganizationChooseActivity org = Robolectric.buildActivity(OrganizationChooseActivity.class).setup().get();
        // The right navbar button starts the search; that started intent is the one the search
        // activity is built from.
        org.getNbViewHolder().tvRight[0].performClick();
        ChoosePersonSearchActivity search = Robolectric.buildActivity(ChoosePersonSearchActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        search.onNbSearch("李");
        ContactLogin.until(() -> search.resultAdapter.getItemCount() > 0);
        RecyclerView results = ContactLogin.laidOut((RecyclerView) search.findViewById(R.id.rv_contact));
        assertEquals("李四", ((TextView) results.getChildAt(0).findViewById(R.id.choose_person_tv)).getText().toString());
        results.getChildAt(0).performClick();

        assertTrue(SelectedPersons.getInstance().containsUser("user-lisi"));
        // With one person checked, the right button reads confirm.
        assertEquals(app.getString(R.string.confirm), search.getNbViewHolder().tvRight[0].getText().toString());

        // The next search changes the shown list only on the main thread, when the list is told.
        search.onNbSearch("无此人");
        // Half a second of real time without pumping. The search may finish, but the adapter still
        // holds the one earlier result because the list is told only on the main thread.
        Thread.sleep(500);
        assertEquals(1, search.resultAdapter.getItemCount());
        // Pumping runs the main thread, where the empty result reaches the adapter.
        ContactLogin.until(() -> search.resultAdapter.getItemCount() == 0);
        assertEquals(0, search.resultAdapter.getItemCount());
    }
}
