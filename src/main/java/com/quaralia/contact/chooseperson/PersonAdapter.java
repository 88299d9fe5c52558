/*
 * Binds a mixed list of OUBean and UserBean objects to two row layouts for the person picker. Each
 * row reads its checked state from the shared SelectedPersons instance when bound. Checkbox and
 * row taps are reported by position through OnItemCheckListener, so that listener is what updates
 * SelectedPersons. Unit rows also forward row taps to an AdapterListeners.OnItemClickListener
 * while unchecked. User rows can show a subtitle built from a template with {baseouname}, {ouname}
 * and {title} placeholders.
 */
package com.quaralia.contact.chooseperson;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.contact.R;
import com.quaralia.core.bean.OUBean;
import com.quaralia.core.bean.UserBean;
import com.quaralia.core.ui.app.AppContext;
import com.quaralia.workplatform.contract2.AdapterListeners;
import com.quaralia.workplatform.session.AppSession;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PersonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Object> items;
    /**
     * The two-argument constructor replaces this default with null, which hides the subtitle. Only
     * the three-argument constructor keeps a template.
     */
    private String titleFormat="{title}";
    private boolean showCheckBox = true;
    private OnItemCheckListener checkListener;
    private AdapterListeners.OnItemClickListener itemClickListener;

    public PersonAdapter(Context context, List<Object> list) {
        this.items = list;
        this.context = context;
        titleFormat = null;
    }

    public PersonAdapter(Context context, List<Object> list,String titleFormat) {
        this.items = list;
        this.context = context;
        this.titleFormat = titleFormat;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    public void setCheckListener(OnItemCheckListener onItemCheckListener) {
        this.checkListener = onItemCheckListener;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 means OUBean. Anything else, including UserBean, is type 1 and is later cast
        // to UserBean when bound.
        if (items.get(position) instanceof OUBean) {
            return 0;
        }
        return 1;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            View v = LayoutInflater.from(context).inflate(R.layout.frm_choose_ou_adapter, parent, false);
            holder = new OuViewHolder(v);
            // The final copy lets the listeners read the holder's layout position at click time,
            // because one holder is recycled across positions.
            final RecyclerView.ViewHolder created = holder;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a checked unit row is ignored, so a unit that is already selected
                    // cannot be opened.
                    if (itemClickListener != null && !((OuViewHolder) created).checkBox.isChecked()) {
                        itemClickListener.onItemClick(PersonAdapter.this, v, created.getLayoutPosition());
                    }
                }
            });
            ((OuViewHolder) holder).checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkListener != null) {
                        // The checkbox has already toggled itself when this runs, so isChecked is
                        // the new state. The name is greyed or restored only when a check listener
                        // is set.
                        checkListener.onItemChecked(created.getLayoutPosition(), ((OuViewHolder) created).checkBox.isChecked());
                        if (((OuViewHolder) created).checkBox.isChecked()) {
                            ((OuViewHolder) created).nameView.setTextColor(Color.LTGRAY);
                        } else ((OuViewHolder) created).nameView.setTextColor(Color.BLACK);
                    }
                }
            });
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.frm_choose_person_adapter, parent, false);
            holder = new PersonViewHolder(v);
            final RecyclerView.ViewHolder created = holder;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A disabled checkbox marks a locked user, and the whole row then ignores
                    // taps.
                    if (!((PersonViewHolder) created).checkBox.isEnabled()) {
                        return;
                    }
                    ((PersonViewHolder) created).checkBox.setChecked(!((PersonViewHolder) created).checkBox.isChecked());
                    if (checkListener != null) {
                        checkListener.onItemChecked(created.getLayoutPosition(), ((PersonViewHolder) created).checkBox.isChecked());
                    }
                }
            });
            ((PersonViewHolder) holder).checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkListener != null) {
                        checkListener.onItemChecked(created.getLayoutPosition(), ((PersonViewHolder) created).checkBox.isChecked());
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OuViewHolder) {
            OuViewHolder ouHolder = (OuViewHolder) holder;
            // If the item at this position is not an OUBean, the row is left as it was.
            if (items.get(position) instanceof OUBean) {
                OUBean item = (OUBean) items.get(position);
                ouHolder.nameView.setText(item.ouname);
                ouHolder.countView.setText(item.usercount);
                ouHolder.checkBox.setChecked(SelectedPersons.getInstance().containsOu(item.ouguid));
                if (ouHolder.checkBox.isChecked()) {
                    ouHolder.nameView.setTextColor(Color.LTGRAY);
                } else ouHolder.nameView.setTextColor(Color.BLACK);
                // The checkbox is hidden in single-select mode or after setShowCheckBox(false).
                if (SelectedPersons.getInstance().singleSelect || !showCheckBox) {
                    ouHolder.checkBox.setVisibility(View.GONE);
                }
            }

        } else {
            UserBean item = (UserBean) items.get(position);
            PersonViewHolder personHolder = (PersonViewHolder) holder;
            personHolder.nameView.setText(item.displayname);
            personHolder.checkBox.setChecked(SelectedPersons.getInstance().containsUser(item.userguid));
            // Locked users are shown unchecked, with a disabled and invisible checkbox, even if
            // SelectedPersons also holds them. Unlocked rows are reset to enabled and visible
            // because holders are recycled.
            if (SelectedPersons.getInstance().isLocked(item.userguid)) {
                personHolder.checkBox.setChecked(false);
                personHolder.checkBox.setEnabled(false);
                personHolder.checkBox.setVisibility(View.INVISIBLE);
            } else {
                personHolder.checkBox.setEnabled(true);
                personHolder.checkBox.setVisibility(View.VISIBLE);
            }
            if (titleFormat==null){
                personHolder.titleView.setVisibility(View.GONE);

            }else {
                personHolder.titleView.setVisibility(View.VISIBLE);
                // Null fields become empty strings, and one dash is trimmed from each end.
                // Example: format "{ouname}-{title}" with ouname null and title "Engineer" gives
                // "-Engineer", which is trimmed to "Engineer". If the result ends up empty, the
                // title alone is used.
                String temp = titleFormat.replace("{baseouname}",item.baseouname==null?"":item.baseouname).replace("{ouname}",item.ouname==null?"":item.ouname)
                        .replace("{title}",item.title==null?"":item.title);
                if (temp.startsWith("-")){
                    temp = temp.substring(1);
                }
                if (temp.endsWith("-")){
                    temp = temp.substring(0,temp.length()-1);
                }
                if (TextUtils.isEmpty(temp)){
                    temp = item.title==null?"":item.title;
                }
                personHolder.titleView.setText(temp);
            }


            // The last row swaps the ordinary divider for the last-line divider. Both dividers are
            // set on every bind because holders are recycled.
            if (position == getItemCount() - 1) {
                personHolder.lineView.setVisibility(View.GONE);
                personHolder.lastLineView.setVisibility(View.VISIBLE);
            } else {
                personHolder.lineView.setVisibility(View.VISIBLE);
                personHolder.lastLineView.setVisibility(View.GONE);
            }
            // The stored photo URL is resolved through AppSession before ImageLoader loads it into
            // the avatar view.
            ImageLoader.getInstance().displayImage(AppSession.getInstance().resolvePhotoUrl(item.photourl), personHolder.avatarView, AppContext.getImageOptions(0, R.mipmap.img_head_default_bg, true, true));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItemClickListener(AdapterListeners.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private class OuViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView countView;
        public CheckBox checkBox;

        private OuViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.choose_person_ou_tv);
            countView = (TextView) itemView.findViewById(R.id.choose_tv_count);
            checkBox = (CheckBox) itemView.findViewById(R.id.choose_person_ou_cb);
        }
    }

    private class PersonViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView avatarView;
        public TextView nameView;
        public CheckBox checkBox;
        public ImageView lineView;
        public ImageView lastLineView;
        public TextView titleView;

        private PersonViewHolder(View itemView) {
            super(itemView);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.choose_iv);
            nameView = (TextView) itemView.findViewById(R.id.choose_person_tv);
            checkBox = (CheckBox) itemView.findViewById(R.id.choose_person_cb);
            lineView = (ImageView) itemView.findViewById(R.id.choose_person_line);
            lastLineView = (ImageView) itemView.findViewById(R.id.choose_person_lastline);
            titleView = (TextView) itemView.findViewById(R.id.choose_person_title_tv);

        }
    }

    /**
     * Receives the adapter layout position and the checkbox state after the toggle.
     */
    public interface OnItemCheckListener {
        void onItemChecked(int position, boolean isChecked);
    }

}
