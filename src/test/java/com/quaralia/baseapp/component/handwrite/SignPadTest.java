/*
 * Checks, with native graphics, that touch strokes dispatched to a SignPad become non-white pixels
 * in its signature bitmap while untouched areas stay white. The pad is measured and laid out at
 * 200 by 100 first, the width the bitmap is expected to have, and it must return null before
 * anything is drawn.
 */
package com.quaralia.baseapp.component.handwrite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quaralia.core.application.FrmApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Strokes written on the pad, a short one too, show in its signature, on white.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignPadTest {

    @Test
    public void writtenStrokeIsInTheSignature() {
        SignPad pad = new SignPad(RuntimeEnvironment.getApplication(), null);
        pad.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 200, 100);
        // An untouched pad yields no bitmap, so callers of getSignatureBitmap have to handle null.
        assertNull(pad.getSignatureBitmap());

        long t = SystemClock.uptimeMillis();
        // Every event shares the down time t and moves forward by 10 each step; the first stroke
        // runs along y = 50 from x = 20 to 180 in steps of 8 (20 + 20 × 8 = 180).
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 50, 0));
        for (int i = 1; i <= 20; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 20 + i * 8, 50, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 180, 50, 0));
        // a short stroke: down, one move, up
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_DOWN, 20, 80, 0));
        // With only one move between down and up, the pixel checked at (60, 80) lies on the
        // segment from x = 20 to the move at x = 100, so even this short segment has to be drawn.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 310, MotionEvent.ACTION_MOVE, 100, 80, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 320, MotionEvent.ACTION_UP, 180, 80, 0));

        Bitmap signature = pad.getSignatureBitmap();
        assertEquals(200, signature.getWidth());
        // Point (100, 10) lies far above both strokes, so it must still show the white background.
        assertEquals(Color.WHITE, signature.getPixel(100, 10));
        assertNotEquals(Color.WHITE, signature.getPixel(100, 50));
        assertNotEquals(Color.WHITE, signature.getPixel(60, 80));
    }
}
