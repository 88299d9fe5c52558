/*
 * Shows a mixed list of units and people. getItemViewType picks the wpl_ou_adapter layout for
 * OUBean items and the wpl_user_adapter layout for everything else. Both layouts share one holder
 * class that looks up the same three view ids. Units show their name and user count; people show
 * their name with the keyword coloured, their title or else their unit name, and a photo. Taps
 * report the adapter, row view and current position to the listener set through
 * setItemclickListener, as ISearchContact requires.
 */
package com.quaralia.contact.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.baseapp.pluginapi.contact.ISearchContact;
import com.quaralia.contact.R;
import com.quaralia.core.bean.OUBean;
import com.quaralia.core.bean.UserBean;
import com.quaralia.core.ui.app.AppContext;
import com.quaralia.workplatform.contract2.AdapterListeners;
import com.quaralia.workplatform.session.AppSession;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 组织机构与搜索结果列表：units (OUBean, view type 0) and people (UserBean, view type 1). The
 * keyword, when set, is marked in the people's names.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ISearchContact {
    private Context context;
    private List<Object> items;
    /**
     * Read at bind time and set without notifying the adapter, so a new keyword only shows on rows
     * bound after setKeyword.
     */
    private String keyword;
    private AdapterListeners.OnItemClickListener itemClickListener;

    public SearchResultAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void setItemclickListener(AdapterListeners.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not an OUBean is later cast to UserBean, so the list may hold only
        // these two types; any other type fails with ClassCastException in onBindViewHolder.
        return items.get(position) instanceof OUBean ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(viewType == 0 ? R.layout.wpl_ou_adapter : R.layout.wpl_user_adapter,
                parent, false);
        final ItemViewHolder holder = new ItemViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Looks up the position at click time; it is -1 (NO_POSITION) if a data change
                    // is still waiting for layout.
                    itemClickListener.onItemClick(SearchResultAdapter.this, v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always succeeds because onCreateViewHolder only ever creates ItemViewHolder,
        // for both view types.
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        Object item = items.get(position);
        if (item instanceof OUBean) {
            OUBean ou = (OUBean) item;
            itemHolder.nameView.setText(ou.ouname);
            // A null or empty usercount becomes an empty string, so a recycled row does not keep
            // an earlier unit's count.
            itemHolder.infoView.setText(TextUtils.isEmpty(ou.usercount) ? "" : ou.usercount);
        } else {
            UserBean user = (UserBean) item;
            itemHolder.nameView.setText(markKeyword(user.displayname));
            // Falls back to the unit name when the title is null or empty.
            itemHolder.infoView.setText(TextUtils.isEmpty(user.title) ? user.ouname : user.title);
            // headView is set only for people; unit rows leave it untouched.
            ImageLoader.getInstance().displayImage(AppSession.getInstance().resolvePhotoUrl(user.photourl),
                    itemHolder.headView, AppContext.getImageOptions(0, R.mipmap.img_head_default_bg, true, true));
        }
    }

    /**
     * Colours the first occurrence of the keyword in the text.
     */
    private CharSequence markKeyword(String text) {
        // Returns the text unchanged when either string is null or empty or the keyword is absent;
        // the match is case-sensitive.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword) || !text.contains(keyword)) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        // Only the first match is coloured; for example, text "abcab" with keyword "ab" colours
        // characters 0 to 2 only.
        int start = text.indexOf(keyword);
        // SPAN_EXCLUSIVE_EXCLUSIVE stops the colour from spreading to text inserted at either edge
        // of the span.
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_blue)), start,
                start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Serves both layouts; a view id missing from a layout leaves its field null.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView headView;
        TextView nameView;
        TextView infoView;

        ItemViewHolder(View itemView) {
            super(itemView);
            headView = (ImageView) itemView.findViewById(R.id.iv_head);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            infoView = (TextView) itemView.findViewById(R.id.tv_info);
        }
    }
}
