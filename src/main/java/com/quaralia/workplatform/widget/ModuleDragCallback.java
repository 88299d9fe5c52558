/*
 * Drives drag-to-reorder of modules in a RecyclerView. getMovementFlags enables dragging for
 * module rows, onMove shifts entries in the given list by adjacent swaps and tells the adapter,
 * and a dragged row is tinted until clearView resets it. Adapter positions at or past the list
 * size are treated as extra rows that cannot be dragged or moved past. Swiping is never enabled.
 */
package com.quaralia.workplatform.widget;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.quaralia.core.bean.ModuleBean;

import java.util.Collections;
import java.util.List;

public class ModuleDragCallback extends ItemTouchHelper.Callback {

    private List<ModuleBean> modules;
    private RecyclerView.Adapter adapter;

    public ModuleDragCallback(List<ModuleBean> modules, RecyclerView.Adapter adapter) {
        this.modules = modules;
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grid layouts allow all four directions and other layouts only up and down; rows that are
        // not draggable get no flags.
        int drag = isDraggable(viewHolder) ? (recyclerView.getLayoutManager() instanceof  GridLayoutManager ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : ItemTouchHelper.UP | ItemTouchHelper.DOWN) : 0;
        return makeMovementFlags(drag, 0);
    }

    private boolean isDraggable(RecyclerView.ViewHolder viewHolder) {
        // Requires at least two modules, and the row must map to a list entry. With 5 modules, the
        // row at adapter position 5 is not draggable.
        return modules.size() > 1 && viewHolder.getAdapterPosition() < modules.size();
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // A target past the list is clamped to the last module. With 5 modules, dropping position
        // 2 onto 5 moves it to 4; a move starting from the last module itself is refused.
        if (toPosition >= modules.size()) {
            if (fromPosition == modules.size() - 1) {
                return false;
            }
            toPosition--;
        }
        // Adjacent swaps shift every item in between by one place. Moving 1 to 3 turns A B C D
        // into A C D B.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(modules, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(modules, i, i - 1);
            }
        }
        // The adapter is told about the clamped target so its positions match the list.
        adapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return super.isLongPressDragEnabled();
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }


    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && isDraggable(viewHolder)) {
            // The tint is applied only to draggable rows during an active drag; clearView resets
            // the colour on every row when the interaction ends.
            viewHolder.itemView.setBackgroundColor(Color.parseColor("#EEEEEE"));
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setBackgroundColor(Color.parseColor("#FAFAFA"));
    }
}
