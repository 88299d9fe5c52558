/*
 * Covers the organisation screen from two starting points. As admin, through the handle, it
 * browses from the top level down to a person. As a member of a sub-unit, from the contact tab, an
 * empty unit and a fruitless search each show their own status text, not the error text. A later
 * search with hits brings the list back. shows counts a string only if it is visible, because the
 * list and the status page share the screen.
 */
package com.quaralia.contact.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.AppStart;
import com.quaralia.contact.ContactLogin;
import com.quaralia.contact.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.workplatform.session.AppSession;
import com.quaralia.workplatform.view.SettingsScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Organisation browsing: from the whole organisation down to a unit's people, and a person's
 * detail from there; a unit with nobody and a search without hits say so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class OrganizationActivityTest {

    private static String nameAt(RecyclerView list, int position) {
        // position is a child index, so callers lay the list out before calling.
        return ((TextView) list.getChildAt(position).findViewById(R.id.tv_name)).getText().toString();
    }

    /** Whether the screen shows this text (the status page's, when the list gives way to it). */
    private static boolean shows(OrganizationActivity activity, int text) {
        // isShown also requires every ancestor to be visible, so text inside a hidden status page
        // does not count.
        View found = SettingsScreens.findText(activity.getWindow().getDecorView(), activity.getString(text));
        return found != null && found.isShown();
    }

    /** A user of 研发组 opens their unit from the contact tab, as the app does. */
    private static OrganizationActivity ownUnit(Application app) throws Exception {
        ContactLogin.login(app, "lisi", "ls123456");
        ((LinearLayout) ContactLogin.main.findViewById(R.id.ll_contact)).getChildAt(1).performClick();
        // AppStart.nextStarted gives the intent that the click just started.
        return Robolectric.buildActivity(OrganizationActivity.class, AppStart.nextStarted(app)).setup().get();
    }

    @Test
    public void aUnitWithNobodySaysSo() throws Exception {
        OrganizationActivity activity = ownUnit(RuntimeEnvironment.getApplication());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_list);
        // This user's own unit lists three rows, the first of which is the empty unit.
        ContactLogin.until(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("测试组", nameAt(ContactLogin.laidOut(list), 0));
        list.getChildAt(0).performClick();
        ContactLogin.until(() -> shows(activity, R.string.org_user_empty));
        assertTrue(shows(activity, R.string.org_user_empty));
        // Checking that no error text shows tells an empty unit apart from a failed load.
        assertFalse(shows(activity, R.string.status_show_error));
    }

    /** Types the keyword into the page's search box and presses the keyboard's search key. */
    private static void search(OrganizationActivity activity, String keyword) {
        activity.searchBar.searchInput.setText(keyword);
        // Fires the box's editor action with IME_ACTION_SEARCH, as the keyboard's search key
        // would.
        activity.searchBar.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void aSearchWithHitsAfterOneWithoutShowsThem() throws Exception {
        OrganizationActivity activity = ownUnit(RuntimeEnvironment.getApplication());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_list);
        search(activity, "无此人");
        ContactLogin.until(() -> shows(activity, R.string.search_no_result));
        assertTrue(shows(activity, R.string.search_no_result));
        assertFalse(shows(activity, R.string.status_show_error));

        search(activity, "王");
        // Both conditions matter: the list must come back into view after the status page, and it
        // must hold the single hit.
        ContactLogin.until(() -> list.isShown() && list.getAdapter().getItemCount() == 1);
        assertTrue(list.isShown());
        assertEquals("王五", nameAt(ContactLogin.laidOut(list), 0));
    }

    @Test
    public void browsesUnitsDownToAPersonsDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContactLogin.login(app, "admin", "admin123");
        // With an empty unit guid, the screen starts at a single top-level row.
        AppSession.getInstance().getContactHandle().goOrganizationActivity(Robolectric.setupActivity(android.app.Activity.class), "");
        Intent open = shadowOf(app).getNextStartedActivity();
        OrganizationActivity activity = Robolectric.buildActivity(OrganizationActivity.class, open).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_list);
        RecyclerView path = (RecyclerView) activity.findViewById(R.id.rv_parentou);
        ContactLogin.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("奎拉利亚集团", nameAt(ContactLogin.laidOut(list), 0));

        list.getChildAt(0).performClick();
        // rv_parentou gains one row per level entered, so waiting on both counts confirms the
        // drill-down has finished.
        ContactLogin.until(() -> path.getAdapter().getItemCount() == 2 && list.getAdapter().getItemCount() == 2);
        assertEquals("办公室", nameAt(ContactLogin.laidOut(list), 0));

        list.getChildAt(0).performClick();
        ContactLogin.until(() -> path.getAdapter().getItemCount() == 3 && list.getAdapter().getItemCount() == 1);
        assertEquals("管理员", nameAt(ContactLogin.laidOut(list), 0));
        // A person row opens the detail screen instead of drilling further.
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("user-admin", detail.getStringExtra("userguid"));
    }
}
