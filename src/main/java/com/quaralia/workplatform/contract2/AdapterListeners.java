/*
 * Callback types for taps on a RecyclerView row or on a child view inside it, each given the
 * adapter, the view and the position.
 */
package com.quaralia.workplatform.contract2;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AdapterListeners {
    public interface OnItemChildClickListener {
        void onItemChildClick(RecyclerView.Adapter adapter, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.Adapter adapter, View view, int position);
    }
}
