/*
 * Lets an adapter that wraps another one control span sizes. attachAdapter forwards the attach
 * call to the wrapped adapter, then, for a GridLayoutManager, replaces its span lookup with one
 * that asks the provider, handing it the lookup it replaced. applyFullSpan covers
 * StaggeredGridLayoutManager, where spanning is set on each item view instead.
 */
package com.quaralia.core.ui.widget.headerfooter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

public class GridSpanUtils {	
	public interface SpanSizeProvider {
		int resolveSpanSize(GridLayoutManager gridLayoutManager, GridLayoutManager.SpanSizeLookup spanSizeLookup, int position);
	}
	
	public static void attachAdapter(final RecyclerView.Adapter adapter,
                                     RecyclerView recyclerView,
                                     final SpanSizeProvider provider) {
		adapter.onAttachedToRecyclerView(recyclerView);
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager) {

			final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
			// Captured before replacement so the provider can fall back to the earlier sizing for
			// ordinary items.
			final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();

			gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					return provider.resolveSpanSize(gridLayoutManager, spanSizeLookup, position);
				}
			});
			gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
		}
	}

	public static void applyFullSpan(RecyclerView.ViewHolder holder) {
		ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
		// Layout params of any other type are left unchanged.
		if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
			((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
		}
	}
}
