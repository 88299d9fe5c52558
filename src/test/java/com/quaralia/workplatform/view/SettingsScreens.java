package com.quaralia.workplatform.view;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaralia.app.AppStart;
import com.quaralia.app.view.InitActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.baseapp.component.lockpattern.widget.LockPatternView;
import com.quaralia.core.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the settings and lock tests do on screen: open a screen from the mine tab, draw a gesture,
 * press a row or a dialog button by its text, start the app again.
 */
public final class SettingsScreens {
    private SettingsScreens() {
    }

    /** Draws the cells (0-8, row by row) on the screen's pattern grid with one finger. */
    public static void draw(Activity activity, int... cells) {
        LockPatternView view = (LockPatternView) activity.findViewById(R.id.lockPatternView);
        // A view not yet laid out gets 300 × 300, so each cell has a size to aim at.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 300, 300);
        }
        // One third of the grid: 100 × 100 per cell on a 300 grid.
        float w = view.getWidth() / 3f;
        float h = view.getHeight() / 3f;
        long down = SystemClock.uptimeMillis();
        // Runs cells.length + 1 times: DOWN on the first cell, MOVE on each next one, and UP on
        // the last. For cells 0, 4, 8 this gives DOWN(0), MOVE(4), MOVE(8), UP(8).
        for (int i = 0; i <= cells.length; i++) {
            // Reuses the last cell for UP; with no cells the index is -1 and this throws.
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Every event shares the down time and comes 50 ms after the one before.
            MotionEvent event = MotionEvent.obtain(down, down + i * 50L, action,
                    w * (cell % 3 + 0.5f), h * (cell / 3 + 0.5f), 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The first view under root showing exactly this text, or null. */
    public static View findText(View root, String text) {
        // Matches the whole text, not a part of it; children are searched depth-first in order.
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
        // Matches a tag equal to the text.
        View row = activity.getWindow().getDecorView().findViewWithTag(text);
        if (row == null) {
            throw new AssertionError("no row " + text);
        }
        row.performClick();
    }

    /** Builds the screen that the app starts next, which must be this one. */
    public static <T extends Activity> T started(Application app, Class<T> screen) throws Exception {
        // Takes the next started intent, so a second call sees the one after it.
        Intent next = AppStart.nextStarted(app);
        // Fails if nothing was started or another screen was.
        if (next == null || !screen.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next + ", not " + screen.getSimpleName());
        }
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Presses the row with this text and builds the screen that the app starts for it. */
    public static <T extends Activity> T open(Activity from, String text, Class<T> screen) throws Exception {
        clickRow(from, text);
        return started(from.getApplication(), screen);
    }

    /** Presses the main screen's mine tab, then its row with this text. */
    public static <T extends Activity> T fromMine(MainActivity main, int text, Class<T> screen) throws Exception {
        // Tab 3 is the mine tab.
        AppStart.tab(main, 3);
        return open(main, main.getString(text), screen);
    }

    /** The settings screen, opened from the mine tab after a login on the login screen. */
    public static WpSettingActivity settings(Application app) throws Exception {
        return fromMine(AppStart.login(app, "admin", "admin123"), R.string.mine_setting, WpSettingActivity.class);
    }

    /** The app starts again from its launcher (then {@link #started} takes the screen it opens). */
    public static void restart(Application app) {
        // Drops intents left from earlier screens, so started() takes the one from this launch.
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(InitActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
    }

    /** Presses the button with this text on the latest dialog. */
    public static void clickDialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so it must still be showing.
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
