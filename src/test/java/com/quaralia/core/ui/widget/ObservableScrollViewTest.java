package com.quaralia.core.ui.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObservableScrollViewTest {

    @Test
    public void touchOffLeavesOneGestureToTheChild() {
        ObservableScrollView scrollView = new ObservableScrollView(RuntimeEnvironment.getApplication());
        FrameLayout child = new FrameLayout(RuntimeEnvironment.getApplication());
        child.setMinimumHeight(2000);
        scrollView.addView(child);
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        scrollView.layout(0, 0, 100, 300);

        scrollView.setTouch(false);
        assertFalse(drag(scrollView));
        // The next gesture scrolls again.
        assertTrue(drag(scrollView));
    }

    /**
     * Presses, drags up by 100px, lifts; whether the scroll view took the drag.
     */
    private static boolean drag(ObservableScrollView scrollView) {
        long t = SystemClock.uptimeMillis();
        scrollView.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
        boolean taken = scrollView.onInterceptTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 100, 0));
        scrollView.onInterceptTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 100, 0));
        return taken;
    }
}
