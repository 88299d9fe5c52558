/*
 * Shows a path of OUBean units as rows inflated from wpl_parentou_adapter, each with the unit name
 * and an arrow. onBindViewHolder colours every row except the last blue with a visible arrow, and
 * the last one black with no arrow. Taps report the adapter, row view and current position to the
 * listener set through setItemClickListener; until one is set, taps do nothing.
 */
package com.quaralia.contact.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.contact.R;
import com.quaralia.core.bean.OUBean;
import com.quaralia.workplatform.contract2.AdapterListeners;

import java.util.List;

/**
 * 组织机构路径：从顶层单位到当前单位。The last entry is the unit shown and has no arrow after it.
 */
public class OUListAdapter extends RecyclerView.Adapter<OUListAdapter.OuViewHolder> {
    private Context context;
    private List<OUBean> ous;
    private AdapterListeners.OnItemClickListener itemClickListener;

    public OUListAdapter(Context context, List<OUBean> ous) {
        this.context = context;
        // The list is kept by reference, so the path the caller changes is the path shown after a
        // notify call.
        this.ous = ous;
    }

    public void setItemClickListener(AdapterListeners.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public OuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_parentou_adapter, parent, false);
        final OuViewHolder holder = new OuViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null check is needed because the constructor leaves the listener unset.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(OUListAdapter.this, v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(OuViewHolder holder, int position) {
        holder.nameView.setText(ous.get(position).ouname);
        // The last-row test uses the count at bind time, so after adding or removing a unit the
        // old last row only changes its look when rebound, for example after notifyDataSetChanged.
        boolean last = position == getItemCount() - 1;
        holder.nameView.setTextColor(context.getResources().getColor(last ? R.color.text_black : R.color.text_blue));
        // GONE rather than INVISIBLE frees the arrow's space on the last row.
        holder.arrowView.setVisibility(last ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return ous.size();
    }

    /**
     * The arrow is the view with id iv_icon; both views are found once per row.
     */
    static class OuViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView arrowView;

        OuViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            arrowView = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }
}
