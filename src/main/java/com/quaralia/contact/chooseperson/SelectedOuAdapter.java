/*
 * Lists the organisational units held in SelectedPersons.selectedOus, reading that shared list
 * directly for the row count and binding instead of keeping a copy. Each row's delete button
 * removes the unit at its current layout position and rebinds the list. When the last unit is
 * removed, it calls updateOuVisibility on the host, so the Context passed in must be a
 * ChooseOrderActivity.
 */
package com.quaralia.contact.chooseperson;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quaralia.contact.R;
import com.quaralia.core.bean.OUBean;

public class SelectedOuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    public SelectedOuAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.frm_choose_selected_ou_adapter,parent,false);
        final SelectedOuViewHolder holder = new SelectedOuViewHolder(v);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layout position is read at click time because a recycled holder can move
                // between positions.
                SelectedPersons.getInstance().selectedOus.remove(holder.getLayoutPosition());
                // A full rebind refreshes the positions of every later row after the removal.
                SelectedOuAdapter.this.notifyDataSetChanged();
                // Only an empty list triggers the host callback. Casting the context fails if the
                // adapter was created with another Context.
                if (SelectedPersons.getInstance().selectedOus.size()<=0){
                    ((ChooseOrderActivity)context).updateOuVisibility();
                }

            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OUBean ouBean = SelectedPersons.getInstance().selectedOus.get(position);
        SelectedOuViewHolder selectedOuViewHolder = (SelectedOuViewHolder) holder;
        selectedOuViewHolder.nameView.setText(ouBean.ouname);
        selectedOuViewHolder.countView.setText(ouBean.usercount);
    }

    @Override
    public int getItemCount() {
        return SelectedPersons.getInstance().selectedOus.size();
    }

    private class SelectedOuViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView countView;
        public Button deleteButton;
        private SelectedOuViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.choose_ou_name_tv);
            countView = (TextView) itemView.findViewById(R.id.choose_tv_count);
            deleteButton = (Button) itemView.findViewById(R.id.choose_ou_delete_btn);
        }
    }
}
