/*
 * Binds UserBean group members to rows inflated from wpl_user_adapter, showing name, title and a
 * head photo. The photo URL is resolved through AppSession and loaded with Universal Image Loader.
 * Taps report the adapter, row view and current position to the listener given to the constructor.
 * The list is kept by reference and returned by getUsers, so the caller's edits show after a
 * notify call.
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
import com.quaralia.core.bean.UserBean;
import com.quaralia.core.ui.app.AppContext;
import com.quaralia.workplatform.contract2.AdapterListeners;
import com.quaralia.workplatform.session.AppSession;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 分组成员列表；getUsers returns the list shown, so callers replace its content in place.
 */
public class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.UserViewHolder> {
    private Context context;
    private List<UserBean> users;
    /**
     * Set only in the constructor; a null listener makes taps do nothing.
     */
    private AdapterListeners.OnItemClickListener itemClickListener;

    public GroupMemberAdapter(Context context, List<UserBean> users, AdapterListeners.OnItemClickListener listener) {
        this.context = context;
        this.users = users;
        this.itemClickListener = listener;
    }

    public List<UserBean> getUsers() {
        return users;
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_user_adapter, parent, false);
        final UserViewHolder holder = new UserViewHolder(view);
        // Looks up the position at click time rather than at creation, because holders are reused
        // for different members.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position can be RecyclerView.NO_POSITION (-1) if the tap lands while a
                    // data change is waiting for layout.
                    itemClickListener.onItemClick(GroupMemberAdapter.this, v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        // Each bind sets all three views, so a recycled row never keeps text or a photo from its
        // earlier member.
        UserBean user = users.get(position);
        holder.nameView.setText(user.displayname);
        holder.infoView.setText(user.title);
        // The stored photourl goes through AppSession.resolvePhotoUrl before loading, and the
        // options from AppContext.getImageOptions receive img_head_default_bg as the head
        // drawable.
        ImageLoader.getInstance().displayImage(AppSession.getInstance().resolvePhotoUrl(user.photourl), holder.headView,
                AppContext.getImageOptions(0, R.mipmap.img_head_default_bg, true, true));
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Finds the head, name and info views once per row for reuse in each bind.
     */
    static class UserViewHolder extends RecyclerView.ViewHolder {
        ImageView headView;
        TextView nameView;
        TextView infoView;

        UserViewHolder(View itemView) {
            super(itemView);
            headView = (ImageView) itemView.findViewById(R.id.iv_head);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            infoView = (TextView) itemView.findViewById(R.id.tv_info);
        }
    }
}
