/*
 * ViewPager whose swiping can be switched off through setCanSlide. While canSlide is false, both
 * touch handlers return false without running the pager's own handling. The pager then neither
 * intercepts nor consumes touches, so its children still receive them.
 */
package com.quaralia.core.ui.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class EpointViewPager extends ViewPager {

	private boolean canSlide = true;

	public EpointViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EpointViewPager(Context context) {
		super(context);
	}

	public void setCanSlide(boolean canSlide) {
		this.canSlide = canSlide;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (canSlide) {
			return super.onTouchEvent(event);
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (canSlide) {
			return super.onInterceptTouchEvent(event);
		}
		return false;
	}
}
