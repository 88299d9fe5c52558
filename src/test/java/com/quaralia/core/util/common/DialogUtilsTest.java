/*
 * Opens each DialogUtils dialog on a fresh activity and reaches its buttons or list by walking the
 * decor view tree. It then checks which listener runs, with which `which` value, and whether the
 * dialog closes. record builds listeners that append their name plus `which` to the shared clicks
 * list. As a result, one string shows both the order of calls and the button codes. The
 * titled-dialog test also idles the main looper so the dismiss listener can follow the confirm
 * listener.
 */
package com.quaralia.core.util.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogUtilsTest {

    /**
     * Each test gets a new instance, so this list starts empty in every test.
     */
    private final List<String> clicks = new ArrayList<>();

    /**
     * For example, record("ok") clicked as the positive button adds "ok" followed by the value of
     * BUTTON_POSITIVE.
     */
    private DialogInterface.OnClickListener record(final String name) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clicks.add(name + which);
            }
        };
    }

    @Test
    public void confirmDialogButtonsReachTheirListenersAndClose() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        DialogUtils.showConfirmDialog(activity, "Title", "Message", record("ok"), record("no"));
        // getLatestDialog returns the dialog shown most recently, which is the one just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();

        // The positive button is labelled "确定"; pressing it must call only the ok listener and
        // close the dialog.
        findText(dialog.getWindow().getDecorView(), "确定").performClick();

        assertEquals("[ok" + DialogInterface.BUTTON_POSITIVE + "]", clicks.toString());
        assertFalse(dialog.isShowing());

        // A second dialog on the same activity; its entry lands at index 1, after the first
        // dialog's entry.
        DialogUtils.showConfirmDialog(activity, "Title", "Message", record("ok"), record("no"));
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
        assertEquals("no" + DialogInterface.BUTTON_NEGATIVE, clicks.get(1));
    }

    @Test
    public void alertDialogHasNoCancelButton() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        DialogUtils.showAlertDialog(activity, "Title", "Message", record("ok"));
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();

        // The alert has no view anywhere in its tree with the text "取消", so findText returns null.
        assertNull(findText(root, "取消"));
        findText(root, "确定").performClick();
        // The single entry comes from the ok listener, so the alert has exactly one working
        // button.
        assertEquals(1, clicks.size());
    }

    @Test
    public void listDialogReportsTheTappedPositionAndCloses() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        DialogUtils.showListDialog(activity, new String[]{"a", "b", "c"}, record("item"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = findList(dialog.getWindow().getDecorView());

        // Position 2 is "c", and the listener receives the position as `which`, which gives
        // "item2".
        list.performItemClick(null, 2, 2);

        assertEquals("[item2]", clicks.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void titledDialogButtonReachesConfirmThenDismissListener() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        DialogUtils.showTitledDialog(activity, 0, "New", "Notes", false, "Update", record("ok"),
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        clicks.add("dismiss");
                    }
                });
        Dialog dialog = ShadowDialog.getLatestDialog();

        // "Update" is the button text the test passed to showTitledDialog, so the search finds
        // that button by it.
        findText(dialog.getWindow().getDecorView(), "Update").performClick();
        // Dialog delivers its dismiss listener through a main-looper message; without this idle
        // only the ok entry would be recorded.
        shadowOf(Looper.getMainLooper()).idle();

        // The confirm listener runs first and the dismiss listener after it.
        assertEquals("[ok" + DialogInterface.BUTTON_POSITIVE + ", dismiss]", clicks.toString());
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * given text, or null if there is none. contentEquals compares any CharSequence, including
     * styled text. Buttons extend TextView, so they match as well.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search in child order that returns the first ListView in the tree, or null if
     * there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
