/*
 * Shows one row per MessageBean in a RecyclerView. Each row shows the type name, the push title, a
 * relative send time, an unread badge, a pinned marker, a divider and an icon loaded by URL.
 * Clicks and long clicks report the row's adapter position, which bind stores in the root layout's
 * tag. The click listener is read when a click happens, but the long-click listener is attached
 * only while a holder is created. It must therefore be set before rows are created.
 */
package com.quaralia.message.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.core.R;
import com.quaralia.core.bean.MessageBean;
import com.quaralia.core.bean.PushInfoBean;
import com.quaralia.core.ui.app.AppContext;
import com.quaralia.core.ui.widget.BadgeView;
import com.quaralia.core.util.common.DateUtils;
import com.quaralia.workplatform.contract2.AdapterListeners;
import com.quaralia.workplatform.session.AppSession;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 消息列表
 * <p>
 * 用于显示单一列表消息
 */

public class MessageAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The caller's list is kept by reference, so it must be changed together with the matching
     * notify call.
     */
    private List<MessageBean> items;

    private AdapterListeners.OnItemClickListener itemClickListener;
    private AdapterListeners.OnItemChildClickListener itemLongClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createItemViewHolder; viewType is not
        // used.
        bindItemViewHolder((MessageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public MessageAdapter(Context context, List<MessageBean> items) {
        this.context = context;
        this.items = items;
    }

    public MessageViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_message_adapter, parent, false);
        final MessageViewHolder holder = new MessageViewHolder(view);
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The tag is set in bindItemViewHolder, so it always holds the position of the
                    // last bind.
                    itemClickListener.onItemClick(MessageAdapter.this, view, (Integer) view.getTag());
                }
            }
        });
        // Holders created before setOnItemLongClickListener get no long-click handler at all.
        if (itemLongClickListener != null) {
            holder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemLongClickListener.onItemChildClick(MessageAdapter.this, view, (Integer) view.getTag());
                    return true;
                }
            });
        }
        return holder;
    }

    public void bindItemViewHolder(MessageViewHolder holder, int position) {
        // Set on every bind because holders are recycled across positions.
        holder.rootLayout.setTag(position);
        MessageBean item = items.get(position);
        PushInfoBean pushInfo = item.pushinfo;

        // 展示文本数据
        holder.titleText.setText(item.typename == null ? "" : item.typename);
        if (pushInfo != null) {
            // HTML is used only when the title both starts with "<font" and ends with "</font>";
            // "<font color='red'>Hi</font>" is rendered, while "Hi <b>x</b>" is shown literally.
            if (pushInfo.title != null && pushInfo.title.startsWith("<font")
                    && pushInfo.title.endsWith("</font>")) {
                holder.contentText.setText(Html.fromHtml(pushInfo.title));
            } else {
                holder.contentText.setText(pushInfo.title == null ? "" : pushInfo.title);
            }
        } else {
            holder.contentText.setText("");
        }
        // sendtime is passed unchanged to DateUtils.formatRelativeDate.
        holder.datetimeText.setText(DateUtils.formatRelativeDate(item.sendtime));

        // 展示角标
        if (item.tips < 1) {
            // Counts below 1, including 0 and negatives, hide the badge.
            holder.tipsBadge.setVisibility(View.GONE);
        } else {
            holder.tipsBadge.setVisibility(View.VISIBLE);
            if (item.tips > 99) {
                // Large counts are capped: 150 shows "99+", while 42 shows "42".
                holder.tipsBadge.setText("99+");
            } else {
                holder.tipsBadge.setText(String.valueOf(item.tips));
            }
        }
        // 展示置顶
        if (item.istop == 1) {
            // Only a value of exactly 1 shows the pinned marker.
            holder.overheadImage.setVisibility(View.VISIBLE);
        } else {
            holder.overheadImage.setVisibility(View.GONE);
        }
        // 展示分割
        if (position == getItemCount() - 1) {
            // The last row swaps the normal divider for the last-line view; both branches set both
            // views because recycled holders keep old visibility.
            holder.lineView.setVisibility(View.GONE);
            holder.lastLineView.setVisibility(View.VISIBLE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
            holder.lastLineView.setVisibility(View.GONE);
        }

        // 展示图片
        int defaultImageResId = R.mipmap.img_apply_normal;
        // typeid must be non-null here. An "im_" prefix gets a round image, and a trailing "2" or
        // "3" picks another placeholder; for example, "im_2" uses the flock placeholder.
        if (item.typeid.startsWith("im_")) {
            // 圆形头像
            holder.headImage.setOval(true);
            // Set in both branches so a recycled holder does not keep the previous row's shape.
            holder.headImage.mutateBackground(true);
            defaultImageResId = R.mipmap.img_head_default_bg;
            if (item.typeid.endsWith("2")) {
                defaultImageResId = R.mipmap.img_flock_head_bg;
            } else if (item.typeid.endsWith("3")) {
                defaultImageResId = R.mipmap.img_group_head_bg;
            }
        } else {
            // 正方形图标
            holder.headImage.setOval(false);
            holder.headImage.mutateBackground(false);
        }
        // Icon source order: a non-empty push icon first, then the module logo resolved through
        // AppSession.getFileUrl, else an empty URL so the loader shows the placeholder.
        String logoUrl = "";
        if (pushInfo != null && !TextUtils.isEmpty(pushInfo.icon)) {
            logoUrl = pushInfo.icon;
        } else if (item.moduleBean != null) {
            logoUrl = AppSession.getInstance().getFileUrl(item.moduleBean.logo);
        }
        ImageLoader.getInstance().displayImage(logoUrl,
                holder.headImage, AppContext.getImageOptions(defaultImageResId));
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

    /**
     * Looks up each row's views once so binding only updates them.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {

        LinearLayout lineView, lastLineView;
        TextView titleText, contentText, datetimeText;
        RoundedImageView headImage;
        ImageView overheadImage;
        BadgeView tipsBadge;
        ConstraintLayout rootLayout;

        MessageViewHolder(View itemView) {
            super(itemView);
            lineView = (LinearLayout) itemView.findViewById(R.id.ll_line);
            lastLineView = (LinearLayout) itemView.findViewById(R.id.ll_lastline);
            rootLayout = (ConstraintLayout) itemView.findViewById(R.id.lay_root);
            headImage = (RoundedImageView) itemView.findViewById(R.id.iv_head);
            overheadImage = (ImageView) itemView.findViewById(R.id.iv_overhead);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            datetimeText = (TextView) itemView.findViewById(R.id.tv_datetime);
            tipsBadge = (BadgeView) itemView.findViewById(R.id.tv_tips);
        }
    }
}
