/*
 * Shows history messages in a RecyclerView, each row with a send time cut to the minute, title,
 * content, sender and a date header. Unless setReversed(true) is called, adapter positions map to
 * the list back to front. The index stored in each row's tag is the list index, not the adapter
 * position, and click listeners receive that index. A row's date header is hidden when the item at
 * the next list index falls in the same minute. The first list item always shows its header and
 * the placeholder.
 */
package com.quaralia.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.core.R;
import com.quaralia.core.bean.MessageBean;
import com.quaralia.core.bean.PushInfoBean;
import com.quaralia.core.util.common.DateUtils;
import com.quaralia.workplatform.contract2.AdapterListeners;

import java.util.List;

/**
 * 消息列表
 * <p>
 * 用于查看历史聊天记录
 */
public class MessageHistoryAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<MessageBean> items;
    /**
     * False by default, so adapter position 0 shows the last list item.
     */
    private boolean reversed = false;

    private AdapterListeners.OnItemClickListener itemClickListener;
    private AdapterListeners.OnItemChildClickListener itemLongClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((MessageHistoryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public MessageHistoryAdapter(Context context, List<MessageBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setReversed(boolean reverse) {
        reversed = reverse;
    }

    public MessageHistoryViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_messagehistory_adapter, parent, false);
        final MessageHistoryViewHolder holder = new MessageHistoryViewHolder(view);
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(MessageHistoryAdapter.this, view, (Integer) view.getTag());
                }
            }
        });
        if (itemLongClickListener != null) {
            holder.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Like the click path, this reports the list index stored by bind, not the
                    // adapter position.
                    itemLongClickListener.onItemChildClick(MessageHistoryAdapter.this, view, (Integer) view.getTag());
                    return true;
                }
            });
        }
        return holder;
    }

    public void bindItemViewHolder(MessageHistoryViewHolder holder, int position) {
        if (!reversed) {
            // Maps adapter position to list index; with 5 items, adapter 0 shows item 4 and
            // adapter 4 shows item 0.
            position = items.size() - 1 - position;
        }
        // The tag holds the list index, so listeners can pass it straight to items.get.
        holder.contentLayout.setTag(position);
        MessageBean item = items.get(position);
        PushInfoBean pushInfo = item.pushinfo;
        // Drops everything after the last colon, so "... 10:25:30" becomes "... 10:25". sendtime
        // must contain a colon and pushinfo must be non-null here.
        String sendTime = item.sendtime.substring(0, item.sendtime.lastIndexOf(":"));
        holder.fromTimeText.setText(sendTime);
        holder.titleText.setText(pushInfo.title);
        holder.contentText.setText(pushInfo.content);
        holder.fromUserText.setText(item.fromusername);
        if (TextUtils.isEmpty(pushInfo.content)) {
            holder.contentText.setVisibility(View.GONE);
        } else {
            holder.contentText.setVisibility(View.VISIBLE);
        }
        String dateText = DateUtils.formatRelativeDate(item.sendtime);
        // When the relative text is a prefix of sendtime, only the part before the first space is
        // shown; otherwise the relative text is shown.
        holder.sendTimeText.setText(item.sendtime.startsWith(dateText) ? item.sendtime.split("\\ ")[0] : dateText);

        if (position > 0) {
            holder.placeholderView.setVisibility(View.GONE);
            // The tag was already set, so the variable is reused as the next list index.
            position++;
            // The bound check covers the highest index. Without reversing, index+1 is the row
            // displayed just above, so consecutive items sent in the same minute show the header
            // only once.
            if (position < getItemCount() && items.get(position).sendtime.startsWith(sendTime)) {
                holder.sendTimeText.setVisibility(View.GONE);
            } else {
                holder.sendTimeText.setVisibility(View.VISIBLE);
            }
        } else {
            // List index 0 always shows the placeholder and its date header.
            holder.placeholderView.setVisibility(View.VISIBLE);
            holder.sendTimeText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(AdapterListeners.OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(AdapterListeners.OnItemChildClickListener onItemLongClickListener) {
        this.itemLongClickListener = onItemLongClickListener;
    }

    class MessageHistoryViewHolder extends RecyclerView.ViewHolder {

        TextView sendTimeText, titleText, contentText, fromUserText, fromTimeText;
        LinearLayout contentLayout;
        View placeholderView;

        MessageHistoryViewHolder(View itemView) {
            super(itemView);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            sendTimeText = (TextView) itemView.findViewById(R.id.tv_sendtime);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            fromUserText = (TextView) itemView.findViewById(R.id.tv_fromuser);
            fromTimeText = (TextView) itemView.findViewById(R.id.tv_fromtime);
            placeholderView = itemView.findViewById(R.id.placeholder);
        }
    }
}
