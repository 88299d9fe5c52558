/*
 * Lets a ViewPagerAdapter entry supply its page view when asked.
 */
package com.quaralia.core.ui.widget.viewpager;

import android.view.View;

/**
 * 返回一个view的Item接口
 */
public interface ViewProvider {

	View getView();

}
