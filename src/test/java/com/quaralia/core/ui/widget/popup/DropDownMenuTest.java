/*
 * Builds a DropDownMenu anchored on a FrameLayout with the entries "New" and "Scan", with index 1
 * passed as the current selection. It checks that only the selected row shows its iv_selected
 * check. It then taps row 0 and expects the listener to receive 0 and the popup to close.
 */
package com.quaralia.core.ui.widget.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.quaralia.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DropDownMenuTest {

    @Test
    public void selectedRowShowsTheCheckAndATapHidesTheMenu() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout anchor = new FrameLayout(activity);
        activity.setContentView(anchor);
        final List<Integer> picked = new ArrayList<>();
        // The 1 is the index whose row must show the check, as the two assertions below show.
        DropDownMenu menu = new DropDownMenu(activity, anchor, new String[]{"New", "Scan"}, null, 1,
                new ItemSelectListener() {
                    @Override
                    public void onItemSelected(int index) {
                        picked.add(index);
                    }
                });
        menu.show();
        // The ListView is the first child of the popup's content view.
        ListView list = (ListView) ((ViewGroup) menu.popupWindow.getContentView()).getChildAt(0);
        // A throwaway parent lets getView inflate rows with layout params, outside the shown list.
        FrameLayout parent = new FrameLayout(activity);

        // INVISIBLE rather than GONE, so an unchecked row still keeps the space of the check icon.
        assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, parent).findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, parent).findViewById(R.id.iv_selected).getVisibility());

        // performItemClick(view, position, id) with no view, position 0 and id 0; the menu gets
        // the position from it.
        list.performItemClick(null, 0, 0);

        assertEquals("[0]", picked.toString());
        // Selecting an entry must also hide the popup, not only call the listener.
        assertFalse(menu.popupWindow.isShowing());
    }
}
