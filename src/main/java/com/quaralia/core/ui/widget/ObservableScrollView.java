/*
 * A ScrollView that reports scroll and over-scroll positions to optional listeners and can let go
 * of a single gesture. Each callback runs after the superclass has handled the event. The touch
 * flag lets a child keep the rest of one gesture, and the end of that gesture turns it back on.
 */
package com.quaralia.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可监听滚动的ScrollView
 */
public class ObservableScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener;
    private OnOverScrolledListener overScrolledListener;
    /**
     * 是否拦截触摸滑动
     */
    private boolean touch = true;

    public interface ScrollViewListener {
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    /**
     * Gets the scroll offsets of every over-scroll pass, with whether each axis hit its edge.
     */
    public interface OnOverScrolledListener {
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, boolean clampedX, boolean clampedY);
    }

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public void setOverScrolledListener(OnOverScrolledListener overScrolledListener) {
        this.overScrolledListener = overScrolledListener;
    }

    /**
     * false leaves the current gesture to the child that got it; the next gesture is scrolled
     * again.
     */
    public void setTouch(boolean touch) {
        this.touch = touch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the flag is off, super is not called, so the ScrollView never starts a drag on
        // this gesture and every event goes to the child.
        if (!touch) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Reset on UP or CANCEL so the flag lasts for only one gesture; without it, the
                // view would stop scrolling for good.
                touch = true;
            }
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            // x and y are the new offsets and oldx and oldy the previous ones; setting the
            // listener to null simply stops the calls.
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (overScrolledListener != null) {
            overScrolledListener.onScrollChanged(this, scrollX, scrollY, clampedX, clampedY);
        }
    }
}
