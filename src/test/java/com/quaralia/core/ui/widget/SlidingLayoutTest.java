package com.quaralia.core.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlidingLayoutTest {

    @Test
    public void dragPastAThirdClosesThePage() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SlidingLayout layout = attach(activity);

        drag(layout, 170);

        assertTrue(activity.isFinishing());
    }

    @Test
    public void shortDragSpringsBack() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SlidingLayout layout = attach(activity);

        drag(layout, 150);

        assertFalse(activity.isFinishing());
        assertEquals(0f, layout.getChildAt(0).getTranslationX(), 0f);
    }

    private static SlidingLayout attach(Activity activity) {
        SlidingLayout layout = new SlidingLayout(activity);
        layout.a(activity);
        assertSame(layout, ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0));
        layout.measure(480, 800);
        layout.layout(0, 0, 480, 800);
        return layout;
    }

    /**
     * Drags right from x=10 by dx px through the layout's touch dispatch.
     */
    private static void drag(SlidingLayout layout, int dx) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10 + dx / 2, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10 + dx, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10 + dx, 400, 0));
    }
}
