/*
 * Wraps an activity's window content so that a rightward drag can pull the page off screen.
 * attachTo must run before any touch, because the touch code uses the activity and content view it
 * stores. The intercept step records the down point and takes over a mostly rightward drag;
 * onTouchEvent then moves the content and decides on release whether to finish.
 */
package com.quaralia.core.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 右滑关闭页面：包住页面内容，向右拖过三分之一宽度时关闭 Activity，否则弹回
 */
public class SlidingLayout extends FrameLayout {

    private Activity activity;
    private View contentView;
    private int touchSlop;
    private float downX, downY;

    public SlidingLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 绑定到 Activity：把 DecorView 的内容移进本布局
     */
    public void attachTo(Activity activity) {
        this.activity = activity;
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // The decor view's first child becomes the wrapped content; it is removed before being
        // added here because a view can have only one parent.
        contentView = decorView.getChildAt(0);
        decorView.removeView(contentView);
        addView(contentView);
        decorView.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Takes over a drag that goes right more than it goes up or down.
                float dx = ev.getRawX() - downX;
                // Example: with a touch slop of 24px, a move of 30px right and 10px down is taken
                // over, but a move of 20px right is not.
                if (dx > touchSlop && dx > Math.abs(ev.getRawY() - downY)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Measured from the down point that the intercept step recorded, because the ACTION_DOWN
        // of an intercepted gesture went to the child, not here.
        float dx = event.getRawX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Clamped at 0, so dragging back left past the start does not move the page left.
                contentView.setTranslationX(Math.max(0, dx));
                break;
            case MotionEvent.ACTION_UP:
                // An integer third of the width: at 1080px wide, the page closes once dragged more
                // than 360px.
                if (dx > getWidth() / 3) {
                    activity.finish();
                    // The 0, 0 transition skips the close animation, because the page has already
                    // slid.
                    activity.overridePendingTransition(0, 0);
                    break;
                }
                contentView.setTranslationX(0);
                break;
            case MotionEvent.ACTION_CANCEL:
                contentView.setTranslationX(0);
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
