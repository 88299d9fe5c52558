/*
 * Lets the user reorder a list of UserBean items by long-press drag in a RecyclerView through
 * ItemTouchHelper. The callback shares one list with SelectedPersonAdapter: onMove swaps entries
 * in that list and then tells the adapter which row moved. Swiping is not offered. A drag is
 * allowed only when the list holds at least two items and the row's adapter position lies inside
 * the list.
 */
package com.quaralia.contact.chooseperson;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.quaralia.core.bean.UserBean;

import java.util.Collections;
import java.util.List;

public class DragMoveCallback extends ItemTouchHelper.Callback {

	private List<UserBean> items;
	private SelectedPersonAdapter adapter;

	public DragMoveCallback(List<UserBean> items, SelectedPersonAdapter adapter) {
		this.items = items;
		this.adapter = adapter;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

		// Grid layouts may drag in all four directions, other layouts only vertically, and swipe
		// flags are always 0. A row that is not draggable gets 0 drag flags and cannot be picked
		// up.
		return makeMovementFlags(isDraggable(viewHolder) ? (recyclerView.getLayoutManager() instanceof GridLayoutManager ? (ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN) : (ItemTouchHelper.UP | ItemTouchHelper.DOWN))
			: 0, 0);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
		int fromPosition = source.getAdapterPosition();
		int toPosition = target.getAdapterPosition();
		// A drop onto a row past the end of the list is clamped to the last list index, and the
		// move is refused if the dragged row is already last. Example: with size 4, a move from 1
		// to 4 becomes a move from 1 to 3.
		if (toPosition >= items.size()) {
			if (fromPosition == items.size() - 1) {
				return false;
			} else {
				toPosition--;
			}
		}
		// Adjacent swaps move the item one step at a time, so the rows in between keep their
		// relative order. Example: moving 0 to 2 swaps (0,1) and then (1,2).
		if (fromPosition < toPosition) {
			for (int i = fromPosition; i < toPosition; i++) {
				Collections.swap(items, i, i + 1);
			}
		} else {
			for (int i = fromPosition; i > toPosition; i--) {
				Collections.swap(items, i, i - 1);
			}
		}
		adapter.notifyItemMoved(fromPosition, toPosition);
		return true;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
	}

	@Override
	public boolean isLongPressDragEnabled() {
		return super.isLongPressDragEnabled();
	}

	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
		super.onSelectedChanged(viewHolder, actionState);
		if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && isDraggable(viewHolder)) {
			viewHolder.itemView.setBackgroundColor(Color.parseColor("#e0e0e0"));
		}
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		super.clearView(recyclerView, viewHolder);
		// Restores the resting background once the drag ends, undoing the highlight set in
		// onSelectedChanged.
		viewHolder.itemView.setBackgroundColor(Color.parseColor("#FAFAFA"));
	}

	private boolean isDraggable(RecyclerView.ViewHolder viewHolder) {
		// Positions at or beyond items.size() map to no list entry, and a single-item list has
		// nothing to reorder.
		return items.size() > 1 && viewHolder.getAdapterPosition() < items.size();
	}
}
