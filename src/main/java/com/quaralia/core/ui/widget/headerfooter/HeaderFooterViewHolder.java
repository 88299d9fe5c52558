/*
 * Holds a ready-made header or footer view for HeaderFooterAdapter, which builds it through the
 * static create factory; the constructor also keeps the context and the wrapped view.
 */
package com.quaralia.core.ui.widget.headerfooter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * 
 * 定制化ViewHolder
 */
public class HeaderFooterViewHolder extends RecyclerView.ViewHolder {
	private SparseArray<View> viewCache;
	private Context context;
	private View wrappedView;
	
	public HeaderFooterViewHolder(Context context, View itemView) {
		super(itemView);

		this.context = context;
		this.wrappedView = itemView;
		this.viewCache = new SparseArray<View>();
	}
	
	public static HeaderFooterViewHolder create(Context context, View item) {
		return new HeaderFooterViewHolder(context, item);
	}
	
	
}
