/*
 * Drives the person chooser into its public-group page, chooses every member of the first group,
 * then clears them from the order page. The test logs in and empties the SelectedPersons singleton
 * first. That selection is shared by the chooser, the group page and the order page, so anything
 * left from another test would change the counts. Each screen is built by Robolectric from the
 * intent the previous screen started. ContactLogin.until polls for the asynchronous loads before
 * any list is read.
 */
package com.quaralia.contact.chooseperson;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quaralia.app.AppStart;
import com.quaralia.contact.ContactLogin;
import com.quaralia.contact.R;
import com.quaralia.core.application.FrmApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Choosing by group: all members of a public group chosen at once, the order page lists them and
 * clears them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class GroupChooseActivityTest {

    /** The last view showing the text (the dialog's title may show it too). */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched from last to first, and a view is checked before its children.
            // When a dialog title and a button show the same text, the match found later in the
            // tree wins over the title.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing under the view shows the text. The caller clicks the result directly,
        // so a missing button fails with a NullPointerException.
        return null;
    }

    @Test
    public void groupMembersChosenAllAndTheOrderPageClearsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContactLogin.login(app, "admin", "admin123");
        SelectedPersons.getInstance().clearAll();
        PersonChooseActivity chooser = Robolectric.buildActivity(PersonChooseActivity.class).setup().get();
        AppStart.pump(500);
        chooser.findViewById(R.id.ll_choose_person_ggfz).performClick();
        // The group page is started for a result, so its intent comes from the chooser's shadow,
        // not the application's.
        ShadowActivity.IntentForResult open = shadowOf(chooser).getNextStartedActivityForResult();
        GroupChooseActivity groups = Robolectric.buildActivity(GroupChooseActivity.class, open.intent).setup().get();
        ContactLogin.until(() -> groups.adapter != null);

        // ContactLogin.laidOut hands back the same RecyclerView, so it can be chained, and rows
        // are read from it afterwards.
        RecyclerView list = ContactLogin.laidOut((RecyclerView) groups.findViewById(com.quaralia.core.R.id.rv));
        assertEquals("全体员工", ((TextView) list.getChildAt(0).findViewById(R.id.choose_person_ou_tv)).getText().toString());
        list.getChildAt(0).performClick();
        // Clicking a group switches this same list to the group's members instead of opening a new
        // screen. inMemberView marks that switch, and the list is laid out again before it is
        // counted.
        ContactLogin.until(() -> groups.inMemberView);
        ContactLogin.laidOut(list);
        assertEquals(4, list.getAdapter().getItemCount());
        groups.findViewById(R.id.ll_chooseall).performClick();
        TextView confirm = (TextView) groups.findViewById(R.id.choose_person_confirm_dt);
        // Choosing all four members puts the count on the confirm button as the confirm text
        // followed by "(4)".
        assertEquals(app.getString(R.string.confirm) + "(4)", confirm.getText().toString());

        groups.findViewById(R.id.choose_person_edit_ll).performClick();
        // The order page is started without a result, so its intent comes from the application's
        // shadow.
        ChooseOrderActivity order = Robolectric.buildActivity(ChooseOrderActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView people = (RecyclerView) order.findViewById(R.id.choose_order_person_rv);
        assertEquals(4, people.getAdapter().getItemCount());
        // The first right-hand title button opens a confirmation dialog instead of clearing at
        // once. Confirming it empties both the list and the shared selection.
        order.getNbViewHolder().tvRight[0].performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        findText(dialog.getWindow().getDecorView(), app.getString(R.string.confirm)).performClick();
        // A short pump lets the clear reach the adapter before the count is checked.
        AppStart.pump(50);
        assertEquals(0, people.getAdapter().getItemCount());
        assertEquals(true, SelectedPersons.getInstance().isSelectionEmpty());
    }
}
