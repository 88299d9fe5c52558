/*
 * Pager adapter over a list whose entries are ViewProvider objects or plain Views. instantiateItem
 * resolves the view for a position, adds it to the container and returns that view itself as the
 * page key. isViewFromObject therefore matches pages by identity. destroyItem resolves the view
 * the same way and removes it.
 */
package com.quaralia.core.ui.widget.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * viewpager的适配器Adaper(View.)
 * 
 */
public class ViewPagerAdapter extends PagerAdapter {

	/**
	 * viewpager包含的子项
	 */
	private List<Object> items;

	public ViewPagerAdapter(List<Object> items) {
		super();
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list is treated as zero pages.
		if (items != null) {
			return items.size();
		} else {
			return 0;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View result = null;
		if (items.get(position) instanceof ViewProvider) {
			result = ((ViewProvider) items.get(position)).getView();
		} else if (items.get(position) instanceof View) {
			result = (View) items.get(position);
		}
		// Inserted at index 0 of the container; the pager arranges pages by position, not by child
		// order.
		container.addView(result, 0);
		return result;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		// For a ViewProvider, the view to remove comes from a second getView() call. Removal finds
		// the page only if getView returns the same instance each time.
		if (items.get(position) instanceof ViewProvider) {
			container.removeView(((ViewProvider) items.get(position)).getView());
		} else if (items.get(position) instanceof View) {
			container.removeView((View) items.get(position));
		}
	}

}
