/*
 * Shows module entries in a RecyclerView with icon, name and a count badge, using one of two item
 * layouts chosen by the constructor flag. The icon URL is built from the bean's logo through
 * AppSession and loaded with the shared Universal Image Loader instance. The click and long-press
 * handlers are attached at bind time and report holder.getLayoutPosition() when fired, not the
 * position passed to the bind.
 */
package com.quaralia.workplatform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.core.R;
import com.quaralia.core.bean.ModuleBean;
import com.quaralia.core.ui.app.AppContext;
import com.quaralia.core.ui.widget.BadgeView;
import com.quaralia.workplatform.contract2.AdapterListeners;
import com.quaralia.workplatform.session.AppSession;

import java.util.List;

/**
 * 模块适配器.
 */

public class ModuleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ModuleBean> modules;
    private AdapterListeners.OnItemClickListener clickListener;
    /**
     * A long-press handler is attached at bind only while this is non-null.
     */
    private AdapterListeners.OnItemChildClickListener longClickListener;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    /**
     * True inflates wpl_module_adapter and false inflates wpl_module_float_adapter, for every
     * item.
     */
    private boolean normalLayout;

    public ModuleAdapter(Context context, List<ModuleBean> modules, boolean normalLayout) {
        this.modules = modules;
        this.context = context;
        this.normalLayout = normalLayout;
        this.imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = normalLayout
                ? LayoutInflater.from(context).inflate(R.layout.wpl_module_adapter, parent, false)
                : LayoutInflater.from(context).inflate(R.layout.wpl_module_float_adapter, parent, false);
        return new ModuleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ModuleViewHolder) {
            ModuleViewHolder viewHolder = (ModuleViewHolder) holder;
            // A new handler replaces the old one on each bind; reading the layout position at
            // click time gives the holder's current index even if items moved after binding.
            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // 点击事件
                        clickListener.onItemClick(ModuleAdapter.this, v, holder.getLayoutPosition());
                    }
                }
            });

            // A handler already set on a recycled holder is not removed when this check fails.
            if (longClickListener != null) {
                viewHolder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // 长按事件
                        longClickListener.onItemChildClick(ModuleAdapter.this, v, holder.getLayoutPosition());
                        return true;
                    }
                });
            }

            ModuleBean bean = modules.get(position);
            String logo = AppSession.getInstance().getFileUrl(bean.logo);

            // 解决加载与复用问题
            if (viewHolder.iconImage.getTag() == null
                    || !TextUtils.equals(viewHolder.iconImage.getTag().toString(), logo)) {
                // A recycled holder whose tag names another URL is cleared first, so the previous
                // module's icon does not show while the new one loads; the tag then records the
                // expected URL.
                viewHolder.iconImage.setImageResource(0);
                viewHolder.iconImage.setTag(logo);
            }
            // Loading is requested on every bind, even when the tag already matched.
            imageLoader.displayImage(logo, viewHolder.iconImage,
                    AppContext.getImageOptions(0, R.mipmap.img_apply_normal, true, true));

            viewHolder.titleText.setText(bean.modulename);

            // 原点显示规则
            if (bean.tips < 1) {
                // A count below 1 removes the badge from the layout (GONE), unlike the tab bar's
                // INVISIBLE; counts above 99 show "99+", e.g. 120 shows "99+".
                viewHolder.badgeView.setVisibility(View.GONE);
            } else {
                viewHolder.badgeView.setVisibility(View.VISIBLE);
                if (bean.tips > 99) {
                    viewHolder.badgeView.setText("99+");
                } else {
                    viewHolder.badgeView.setText(String.valueOf(bean.tips));
                }
            }
        }
    }

    /**
     * 设置模块点击事件.
     */
    public void setOnItemClickListener(AdapterListeners.OnItemClickListener listener) {
        clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    /**
     * Finds views by ids shared by both item layouts, so each layout must define iv_icon,
     * tv_title, tv_tips and rl_root.
     */
    private class ModuleViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconImage;
        public TextView titleText;
        public BadgeView badgeView;
        public RelativeLayout rootLayout;

        private ModuleViewHolder(View view) {
            super(view);
            iconImage = (ImageView) view.findViewById(R.id.iv_icon);
            titleText = (TextView) view.findViewById(R.id.tv_title);
            badgeView = (BadgeView) view.findViewById(R.id.tv_tips);
            rootLayout = (RelativeLayout) view.findViewById(R.id.rl_root);
        }
    }
}
