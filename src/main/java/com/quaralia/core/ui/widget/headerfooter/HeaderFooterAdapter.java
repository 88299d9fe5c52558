/*
 * Wraps another adapter and lays positions out as headers, then the wrapped adapter's items, then
 * footers. Each header and footer view is keyed in a SparseArrayCompat by its view type, so
 * onCreateViewHolder can tell an extra view from a wrapped item by type alone, and item positions
 * reach the wrapped adapter shifted down by the header count. On attach, grid span sizes and
 * staggered full-span flags make headers and footers fill the row.
 */
package com.quaralia.core.ui.widget.headerfooter;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView的头部和底部视图适配器，包装内部适配器，头部和底部视图占满整行
 */
public class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	
	private RecyclerView.Adapter innerAdapter;
	private SparseArrayCompat<View> headerViews = new SparseArrayCompat();
	private SparseArrayCompat<View> footerViews = new SparseArrayCompat();
	
	public HeaderFooterAdapter(RecyclerView.Adapter innerAdapter) {
		this.innerAdapter = innerAdapter;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (headerViews.get(viewType) != null) {
			return HeaderFooterViewHolder.create(parent.getContext(), headerViews.get(viewType));
		} else if (footerViews.get(viewType) != null) {
			return HeaderFooterViewHolder.create(parent.getContext(), footerViews.get(viewType));
		}
		return innerAdapter.onCreateViewHolder(parent, viewType);
	}
	
	/**
	 * With 0 headers, 5 items and 2 footers, position 5 maps to footerViews.keyAt(0), which is
	 * 200000, and position 6 to 200001; position 3 asks the wrapped adapter for its item 3.
	 */
	@Override
	public int getItemViewType(int position) {
		if (isHeaderPosition(position)) {
			return headerViews.keyAt(position);
		} else if (isFooterPosition(position)) {
			return footerViews.keyAt(position - getHeaderCount() - getInnerItemCount());
		}
		return innerAdapter.getItemViewType(position - getHeaderCount());
	}
	
	private int getInnerItemCount() {
		return innerAdapter.getItemCount();
	}
	
	/**
	 * Header and footer views arrive ready-made, so only wrapped items are bound, at their shifted
	 * position.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (isHeaderPosition(position)) {
			return;
		} else if (isFooterPosition(position)) {
			return;
		}
		innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
	}
	
	@Override
	public int getItemCount() {
		return getHeaderCount() + getFooterCount() + getInnerItemCount();
	}
	
	/**
	 * Header and footer types take the whole span count; other positions use the lookup that was
	 * already installed, or 1 if there was none.
	 */
	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		GridSpanUtils.attachAdapter(innerAdapter, recyclerView, new GridSpanUtils.SpanSizeProvider() {
			@Override
			public int resolveSpanSize(GridLayoutManager manager, GridLayoutManager.SpanSizeLookup lookup, int position) {
				int itemViewType = getItemViewType(position);
				if (headerViews.get(itemViewType) != null) {
					return manager.getSpanCount();
				} else if (footerViews.get(itemViewType) != null) {
					return manager.getSpanCount();
				}
				return (lookup != null) ? lookup.getSpanSize(position) : 1;
			}
		});
	}
	
	/**
	 * Staggered grids use no span lookup, so full width is set on the item's layout params when it
	 * attaches.
	 */
	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		innerAdapter.onViewAttachedToWindow(holder);
		int position = holder.getLayoutPosition();
		if (isHeaderPosition(position) || isFooterPosition(position)) {
			GridSpanUtils.applyFullSpan(holder);
		}
	}
	
	private boolean isHeaderPosition(int position) {
		return position < getHeaderCount();
	}
	
	private boolean isFooterPosition(int position) {
		return position >= getHeaderCount() + getInnerItemCount();
	}	
	
	public void addFooterView(View view) {
		// 底部视图的viewType从200000开始，避免与内部适配器的类型冲突
		footerViews.put(footerViews.size() + 200000, view);
	}
	
	public void clearFooterViews() {
		footerViews.clear();
	}
	
	public int getHeaderCount() {
		return headerViews.size();
	}
	
	public int getFooterCount() {
		return footerViews.size();
	}	
	
}
