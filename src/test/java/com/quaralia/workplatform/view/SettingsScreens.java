package com.quaralia.workplatform.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaralia.baseapp.component.lockpattern.widget.LockPatternView;
import com.quaralia.core.R;

import org.robolectric.shadows.ShadowDialog;

/**
 * What the settings and lock tests do on screen: draw a gesture, press a row or a dialog button
 * by its text.
 */
public final class SettingsScreens {
    private SettingsScreens() {
    }

    /** Draws the cells (0-8, row by row) on the screen's pattern grid with one finger. */
    public static void draw(Activity activity, int... cells) {
        LockPatternView view = (LockPatternView) activity.findViewById(R.id.lockPatternView);
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 300, 300);
        }
        float w = view.getWidth() / 3f;
        float h = view.getHeight() / 3f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 50L, action,
                    w * (cell % 3 + 0.5f), h * (cell / 3 + 0.5f), 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The first view under root showing exactly this text, or null. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses the settings row (wpl_card_item_adapter), which carries its text as its tag. */
    public static void clickRow(Activity activity, String text) {
        View row = activity.getWindow().getDecorView().findViewWithTag(text);
        if (row == null) {
            throw new AssertionError("no row " + text);
        }
        row.performClick();
    }

    /** Presses the button with this text on the latest dialog. */
    public static void clickDialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog");
        }
        View button = findText(dialog.getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no button " + text);
        }
        button.performClick();
    }
}
