/*
 * Shows modules for editing in a RecyclerView. In edit mode the list gains one extra trailing item
 * of view type 1, drawn as an empty dotted cell. Every other item shows the module's icon and
 * name, plus an action button whose image is a delete icon in edit mode and an add icon otherwise.
 * Tapping the button reports the bound position to the click listener. The button's tag holds the
 * edit-mode flag as it was at bind time.
 */
package com.quaralia.workplatform.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.core.R;
import com.quaralia.core.bean.ModuleBean;
import com.quaralia.core.ui.app.AppContext;
import com.quaralia.workplatform.contract2.AdapterListeners;
import com.quaralia.workplatform.session.AppSession;

import java.util.List;

/**
 * 模块编辑适配器.
 */

public class ModuleEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public and shared by reference with whoever supplied it.
     */
    public List<ModuleBean> modules;
    private Context context;
    private boolean normalLayout;
    /**
     * Fixed at construction; it decides both the item count and whether the trailing dotted cell
     * exists.
     */
    private boolean editMode;
    private AdapterListeners.OnItemClickListener clickListener;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;

    public ModuleEditAdapter(Context context, List<ModuleBean> modules, boolean editable, boolean normalLayout) {
        this.modules = modules;
        this.context = context;
        this.editMode = editable;
        this.normalLayout = normalLayout;
        this.imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = normalLayout
                ? LayoutInflater.from(context).inflate(R.layout.wpl_module_adapter, parent, false)
                : LayoutInflater.from(context).inflate(R.layout.wpl_module_float_adapter, parent, false);
        return new ModuleEditViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Both view types use this holder class; the type only changes what is shown.
        ModuleEditViewHolder viewHolder = (ModuleEditViewHolder) holder;
        if (getItemViewType(position) == 0) {
            viewHolder.actionButton.setTag(editMode);
            viewHolder.containerLayout.setVisibility(View.VISIBLE);
            if (editMode) {
                viewHolder.actionButton.setImageResource(R.mipmap.img_delect_apply_btn);
                // The count includes the dotted cell, so a count of 2 or less means at most one
                // module, and its delete button is hidden; e.g. one module gives a count of 2.
                if (getItemCount() <= 2) {
                    viewHolder.actionButton.setVisibility(View.GONE);
                } else {
                    viewHolder.actionButton.setVisibility(View.VISIBLE);
                }
            } else {
                // Visibility is not set here; the holder constructor already made the button
                // visible, and with editMode fixed, nothing else in this mode hides it.
                viewHolder.actionButton.setImageResource(R.mipmap.img_add_apply_btn);
            }
            // Reports the position captured at this bind, not the holder's current position.
            viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(ModuleEditAdapter.this, v, position);
                    }
                }
            });

            ModuleBean bean = modules.get(position);
            viewHolder.titleText.setText(bean.modulename);
            viewHolder.rootLayout.setTag(bean.moduleguid);
            // Module cells get a flat background and the dotted cell gets an image, so each branch
            // must set it for recycled holders.
            viewHolder.rootLayout.setBackgroundColor(Color.parseColor("#FAFAFA"));

            String logo = AppSession.getInstance().getFileUrl(bean.logo);
            imageLoader.displayImage(logo, viewHolder.iconImage,
                    AppContext.getImageOptions(0, R.mipmap.img_apply_normal, true, true));
        } else {
            // INVISIBLE hides the content but keeps the dotted cell the same size as a module
            // cell.
            viewHolder.containerLayout.setVisibility(View.INVISIBLE);
            viewHolder.rootLayout.setBackgroundResource(R.mipmap.img_dotted_apply_bg);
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
        // E.g. 4 modules give 5 items in edit mode, the last being the dotted cell.
        return editMode ? modules.size() + 1 : modules.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (editMode && position == getItemCount() - 1) {
            return 1;
        }

        return 0;
    }

    private class ModuleEditViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout containerLayout;
        public ImageView iconImage;
        public TextView titleText;
        public RelativeLayout rootLayout;
        public ImageView actionButton;

        private ModuleEditViewHolder(View view) {
            super(view);
            containerLayout = (RelativeLayout) view.findViewById(R.id.rl_container);
            iconImage = (ImageView) view.findViewById(R.id.iv_icon);
            titleText = (TextView) view.findViewById(R.id.tv_title);
            rootLayout = (RelativeLayout) view.findViewById(R.id.rl_root);
            actionButton = (ImageView) view.findViewById(R.id.iv_btn);
            // Forces the button visible and hides the badge view, which these cells never fill.
            actionButton.setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_tips).setVisibility(View.GONE);
        }
    }
}
