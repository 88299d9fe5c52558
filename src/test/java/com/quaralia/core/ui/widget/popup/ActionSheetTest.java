/*
 * Shows an ActionSheet with the items "Camera" and "Album" on a fresh activity, recording item
 * clicks and dismissals in events in the order they fire. The tests check that an item tap
 * dismisses without cancelling and then reports the index. They check that the cancel button
 * reports a cancelled dismissal and no item. They also check that a repeated show followed by a
 * close does not leave extra windows behind.
 */
package com.quaralia.core.ui.widget.popup;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.quaralia.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionSheetTest {

    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    private ActionSheet showSheet() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ActionSheet sheet = new ActionSheet(activity);
        sheet.setItems("Camera", "Album");
        sheet.setOnItemClickListener(new ActionSheet.OnItemClickListener() {
            @Override
            public void onItemClick(int index, View itemView) {
                events.add("item" + index);
            }
        });
        sheet.setOnDismissListener(new ActionSheet.OnDismissListener() {
            @Override
            public void onDismiss(boolean cancelled) {
                events.add("cancelled=" + cancelled);
            }
        });
        sheet.show();
        return sheet;
    }

    @Test
    public void itemTapClosesUncancelledAndReportsItsIndex() {
        ActionSheet sheet = showSheet();
        // ll_item holds the item rows with a divider between them, so item 1 sits at child index
        // 2.
        LinearLayout items = (LinearLayout) sheet.getContentView().findViewById(R.id.ll_item);

        // Children: item 0, divider, item 1.
        items.getChildAt(2).performClick();

        // The dismissal is recorded before the item, so the sheet reports its close before it
        // calls the item listener.
        assertEquals("[cancelled=false, item1]", events.toString());
    }

    @Test
    public void cancelButtonClosesCancelled() {
        ActionSheet sheet = showSheet();

        sheet.getContentView().findViewById(R.id.tv_cancel_item).performClick();

        assertEquals("[cancelled=true]", events.toString());
    }

    @Test
    public void aSecondShowLeavesNoMaskOnceClosed() {
        ActionSheet sheet = showSheet();
        ShadowWindowManagerImpl windows = Shadow.extract(sheet.activity.getSystemService(Context.WINDOW_SERVICE));
        // Window count with the sheet shown once; the assertion below is measured against it.
        int shown = windows.getViews().size();

        sheet.show(); // a quick second tap
        sheet.getContentView().findViewById(R.id.tv_cancel_item).performClick();

        // After the second show and the cancel, there are two fewer windows than after the first
        // show. So the close must remove both windows the first show added, and the second show
        // must leave nothing behind.
        assertEquals(shown - 2, windows.getViews().size());
    }
}
