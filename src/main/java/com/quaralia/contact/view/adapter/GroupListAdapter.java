/*
 * Binds GroupBean items to rows inflated from wpl_group_adapter, showing each group's name and
 * address count. Row taps go to an optional listener along with the adapter, the row view and the
 * row's current position. The adapter keeps the list it was given, so changes the caller makes
 * show once the adapter is notified.
 */
package com.quaralia.contact.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaralia.contact.R;
import com.quaralia.contact.model.bean.GroupBean;
import com.quaralia.workplatform.contract2.AdapterListeners;

import java.util.List;

/**
 * 通讯录分组列表；getGroups returns the list shown, so callers replace its content in place.
 */
public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.GroupViewHolder> {
    private Context context;
    private List<GroupBean> groups;
    private AdapterListeners.OnItemClickListener itemClickListener;

    public GroupListAdapter(Context context, List<GroupBean> groups, AdapterListeners.OnItemClickListener listener) {
        this.context = context;
        this.groups = groups;
        this.itemClickListener = listener;
    }

    /**
     * The tap handler reads this field at click time, so a new listener also applies to rows
     * already created.
     */
    public void setItemClickListener(AdapterListeners.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public List<GroupBean> getGroups() {
        return groups;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false applies the parent's layout params without attaching the
        // row, which RecyclerView does itself.
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_group_adapter, parent, false);
        final GroupViewHolder holder = new GroupViewHolder(view);
        // The handler is set once per holder and looks up the position at click time, so it stays
        // correct after rows move or are recycled.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a data change
                    // is waiting for layout, and that value is passed on unchanged.
                    itemClickListener.onItemClick(GroupListAdapter.this, v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        // Position comes from RecyclerView and stays within getItemCount, which reads the same
        // list.
        GroupBean group = groups.get(position);
        holder.nameView.setText(group.groupname);
        holder.countView.setText(group.addresscount);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    /**
     * Finds the two text views once per row so binding does not search the view tree again.
     */
    static class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView countView;

        GroupViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            countView = (TextView) itemView.findViewById(R.id.tv_info);
        }
    }
}
