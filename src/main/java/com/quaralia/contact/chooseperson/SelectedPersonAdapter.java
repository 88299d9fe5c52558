/*
 * Shows the chosen people as a list of rows, each with a name, the unit name looked up in the
 * contact database, an avatar and a delete button. The adapter keeps the caller's list object
 * itself, so tapping delete removes that user from the very list passed in and then redraws every
 * row. Rows whose guid SelectedPersons reports as locked get no delete button. The last row swaps
 * the normal divider for a separate closing one.
 */
package com.quaralia.contact.chooseperson;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.contact.R;
import com.quaralia.contact.database.ContactDao;
import com.quaralia.core.bean.UserBean;
import com.quaralia.core.ui.app.AppContext;
import com.quaralia.workplatform.session.AppSession;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SelectedPersonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<UserBean> users;
    private Context context;

    public SelectedPersonAdapter(Context context, List<UserBean> users) {
        this.users = users;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater lin = LayoutInflater.from(context);
        final View rootView = lin.inflate(R.layout.frm_choose_order_adapter, parent, false);
        final SelectedUserViewHolder holder = new SelectedUserViewHolder(rootView);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not captured when the holder is made,
                // because earlier deletes shift the rows below; in a list of three, deleting index
                // 0 makes the old index-2 row report 1.
                users.remove(holder.getLayoutPosition());
                // A full refresh rather than a single removal, so the row that becomes last
                // rebinds and gets the closing divider.
                notifyDataSetChanged();
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserBean bean = users.get(position);
        SelectedUserViewHolder viewholder = (SelectedUserViewHolder) holder;
        viewholder.nameView.setText(bean.displayname);
        String ouName = ContactDao.getUserOuName(bean.userguid);
        // The text is set to empty on purpose because holders are recycled; without the else
        // branch, a row with no unit name would keep the previous occupant's text.
        if (ouName != null && !ouName.isEmpty()) {
            viewholder.titleView.setText(ouName);
        } else {
            viewholder.titleView.setText("");
        }
        // Visibility is set in both branches for the same recycling reason.
        if (SelectedPersons.getInstance().isLocked(bean.userguid)) {
            viewholder.deleteButton.setVisibility(View.GONE);
        } else {
            viewholder.deleteButton.setVisibility(View.VISIBLE);
        }
        // Only the final row, getItemCount() - 1, shows lastDivider; with five users that is index
        // 4.
        if (position == getItemCount() - 1) {
            viewholder.divider.setVisibility(View.GONE);
            viewholder.lastDivider.setVisibility(View.VISIBLE);
        } else {
            viewholder.divider.setVisibility(View.VISIBLE);
            viewholder.lastDivider.setVisibility(View.GONE);
        }

        ImageLoader.getInstance()
                .displayImage(AppSession.getInstance().resolvePhotoUrl(bean.photourl), viewholder.avatarView, AppContext.getImageOptions(0, R.mipmap.img_head_default_bg, true, true));
    }

    private class SelectedUserViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView titleView;
        public RoundedImageView avatarView;
        public Button deleteButton;
        public ImageView divider;
        public ImageView lastDivider;

        private SelectedUserViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.choose_person_name_tv);
            titleView = (TextView) itemView.findViewById(R.id.choose_person_title_tv);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.choose_head_iv);
            deleteButton = (Button) itemView.findViewById(R.id.choose_person_delete_btn);
            divider = (ImageView) itemView.findViewById(R.id.choose_person_line);
            lastDivider = (ImageView) itemView.findViewById(R.id.choose_person_lastline);
        }
    }


}
