/*
 * Lists module names matching a search in a RecyclerView, using wpl_searchmodule_adapter rows.
 * buildViewHolder creates the click handlers once per holder. They read the row position from the
 * content text's tag, which bindItem sets on every bind, so a recycled holder reports its latest
 * position. bindItem also hides the vertical divider on every third item, which marks the last
 * column.
 */
package com.quaralia.workplatform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.core.R;
import com.quaralia.core.bean.ModuleBean;
import com.quaralia.workplatform.contract2.AdapterListeners;

import java.util.List;

/**
 * 搜索页面模块适配器.
 */

public class SearchModuleAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ModuleBean> modules;
    private AdapterListeners.OnItemClickListener clickListener;
    private AdapterListeners.OnItemChildClickListener longClickListener;
    private String keyword;

    public SearchModuleAdapter(Context context, List<ModuleBean> modules, String keyword) {
        this.context = context;
        this.modules = modules;
        this.keyword = keyword;
    }

    public SearchViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.wpl_searchmodule_adapter, parent, false);
        final SearchViewHolder holder = new SearchViewHolder(view);

        holder.contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // 点击事件
                    clickListener.onItemClick(SearchModuleAdapter.this, v, (int) v.getTag());
                }
            }
        });

        // The long-press handler is attached only if the listener is non-null when the holder is
        // created.
        if (longClickListener != null) {
            holder.contentText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // 长按事件
                    longClickListener.onItemChildClick(SearchModuleAdapter.this, v, (int) v.getTag());
                    return true;
                }
            });
        }

        return holder;
    }

    public void bindItem(SearchViewHolder holder, int position) {
        holder.contentText.setTag(position);
        ModuleBean bean = modules.get(position);

        String content = bean.modulename;
        holder.contentText.setText(content);

        // 最后一列不显示竖线
        if ((position + 1) % 3 == 0) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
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

    private final int viewTypeItem = 0;
    private final int viewTypeFooter = 1;

    @Override
    public int getItemViewType(int position) {
        // The last position returns the footer type, but both types share the same holder and
        // binding, so the last item is drawn like the others.
        if (position == getItemCount() - 1) {
            return viewTypeFooter;
        }
        return viewTypeItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SearchViewHolder) holder, position);
    }

    /**
     * Views of one search row; the binding uses only contentText and lineView.
     */
    class SearchViewHolder extends RecyclerView.ViewHolder {

        ImageView headImage;
        RelativeLayout rootLayout;
        TextView contentText;
        TextView lineView;

        SearchViewHolder(View view) {
            super(view);
            this.rootLayout = (RelativeLayout) view.findViewById(R.id.rl);
            this.headImage = (ImageView) view.findViewById(R.id.iv_head);
            this.contentText = (TextView) view.findViewById(R.id.tv_content);
            this.lineView = (TextView) view.findViewById(R.id.line);
        }
    }
}
