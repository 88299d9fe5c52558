/*
 * Lists files in a RecyclerView with name, modification time, size and icon. It has an edit mode
 * in which tapping a row toggles its selection instead of reporting a click. Selection is held in
 * selectedFiles plus the allSelected flag, and each change is sent to the given Handler as a
 * message whose arg1 is the change in selected count. bindFile stores each row's position as the
 * root layout's tag. The click handlers, created once per holder in buildViewHolder, read that tag
 * back.
 */
package com.quaralia.workplatform.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.core.R;
import com.quaralia.core.util.common.DateUtils;
import com.quaralia.core.util.file.FileUtil;
import com.quaralia.workplatform.contract2.AdapterListeners;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 下载文件列表适配器.
 */

public class DownloadFileAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<File> files;
    private Handler handler;

    private AdapterListeners.OnItemClickListener itemClickListener;
    /**
     * Called on a long press outside edit mode with the row position, although it is typed as a
     * child-click listener.
     */
    private AdapterListeners.OnItemChildClickListener itemLongClickListener;

    private boolean editMode; // 编辑模式
    private boolean allSelected; // 是否全选
    /**
     * Files chosen in edit mode; membership uses List.contains and so File.equals, which compares
     * paths.
     */
    private List<File> selectedFiles = new ArrayList<>();

    public DownloadFileAdapter(Context context, Handler handler, List<File> files) {
        this.editMode = false;
        this.allSelected = false;
        this.context = context;
        this.files = files;
        this.handler = handler;
    }

    public FileViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_downloadfile_adapter, parent, false);
        final FileViewHolder holder = new FileViewHolder(view);

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the tag set in bindFile, so it follows the latest
                // binding of this recycled holder rather than the binding at creation time.
                int position = (int) v.getTag();
                if (editMode) {
                    if (selectedFiles.contains(files.get(position))) {
                        holder.checkImage.setImageResource(R.mipmap.img_unchecked_btn);
                        selectedFiles.remove(files.get(position));
                        // Removing any file means the list is no longer fully selected; adding a
                        // file leaves the flag unchanged.
                        allSelected = false;
                        sendSelectionChange(-1);
                    } else {
                        // The check image is changed directly instead of through a notify call, so
                        // no row is rebound.
                        holder.checkImage.setImageResource(R.mipmap.img_checked_btn);
                        selectedFiles.add(files.get(position));
                        sendSelectionChange(1);
                    }
                } else {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(DownloadFileAdapter.this, v, position);
                    }
                }
            }
        });

        holder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed in edit mode.
                if (editMode) {
                    return false;
                } else if (itemLongClickListener != null) {
                    itemLongClickListener.onItemChildClick(DownloadFileAdapter.this, v, (int) v.getTag());
                    return true;
                } else {
                    return false;
                }
            }
        });

        return holder;
    }

    public void bindFile(FileViewHolder holder, int position) {
        holder.rootLayout.setTag(position);

        File file = files.get(position);
        holder.titleText.setText(file.getName());
        String time = DateUtils.format(new Date(file.lastModified()), DateUtils.DATE_TIME_PATTERN);
        holder.contentText.setText(time + " | " + FileUtil.formatFileSize(file.length()));
        holder.headImage.setImageBitmap(FileUtil.getFileIcon(context, file.getName()));

        // 最后一行显示长线
        if (position == getItemCount() - 1) {
            holder.lineView.setVisibility(View.GONE);
            holder.lastLineView.setVisibility(View.VISIBLE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
            holder.lastLineView.setVisibility(View.GONE);
        }

        // 编辑模式和选中状态
        if (editMode) {
            holder.checkImage.setVisibility(View.VISIBLE);
            if (selectedFiles.contains(file)) {
                holder.checkImage.setImageResource(R.mipmap.img_checked_btn);
            } else {
                holder.checkImage.setImageResource(R.mipmap.img_unchecked_btn);
            }
        } else {
            holder.checkImage.setVisibility(View.GONE);
        }
    }

    public void setOnItemClickListener(AdapterListeners.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterListeners.OnItemChildClickListener listener) {
        itemLongClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFile((FileViewHolder) holder, position);
    }

    /**
     * Switching mode either way drops the selection, rebinds every row so the check images appear
     * or hide, and reports a change of 0.
     */
    public void setEditMode(boolean editable) {
        this.editMode = editable;
        selectedFiles.clear();
        notifyDataSetChanged();
        this.sendSelectionChange(0);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    /**
     * 全选.
     */
    public void setAllSelected(boolean allSelected) {
        // A request equal to the current flag is ignored, whatever the actual selection is.
        if (this.allSelected == allSelected) return;
        this.allSelected = allSelected;

        if (!editMode) {
            // Outside edit mode only the list is cleared: no rows are rebound and no message is
            // sent.
            selectedFiles.clear();
        } else {
            // Returns early when the selection already matches the request, e.g. selecting all
            // when all 5 of 5 files are already selected.
            if (allSelected && selectedFiles.size() == getItemCount()) return;
            if (!allSelected && selectedFiles.size() == 0) return;

            int count = selectedFiles.size();
            selectedFiles.clear();
            if (allSelected) {
                selectedFiles.addAll(files);
            }
            notifyDataSetChanged();
            // Reports the net change. With 2 of 5 files selected, selecting all sends 5 - 2 = 3,
            // and clearing 4 selected files sends 0 - 4 = -4.
            this.sendSelectionChange(selectedFiles.size() - count);
        }
    }

    public List<File> getSelectedFiles() {
        // Returns the live list, so callers see later selection changes, and any edits they make
        // change the adapter's selection.
        return selectedFiles;
    }

    /**
     * 选中改变.
     */
    private void sendSelectionChange(int count) {
        if (handler != null) {
            Message message = handler.obtainMessage();
            // Every message from this adapter uses what 0; only arg1 varies.
            message.what = 0;
            message.arg1 = count;
            handler.sendMessage(message);
        }
    }

    /**
     * Views of one wpl_downloadfile_adapter row; rootLayout carries the position tag that the
     * click handlers rely on.
     */
    class FileViewHolder extends RecyclerView.ViewHolder {

        ImageView headImage;
        ImageView checkImage;
        RelativeLayout rootLayout;
        TextView titleText;
        TextView contentText;
        LinearLayout lineView;
        LinearLayout lastLineView;

        FileViewHolder(View view) {
            super(view);
            this.lineView = (LinearLayout) view.findViewById(R.id.ll_line);
            this.lastLineView = (LinearLayout) view.findViewById(R.id.ll_lastline);
            this.rootLayout = (RelativeLayout) view.findViewById(R.id.rl_root);
            this.headImage = (ImageView) view.findViewById(R.id.iv_head);
            this.checkImage = (ImageView) view.findViewById(R.id.iv_check);
            this.titleText = (TextView) view.findViewById(R.id.tv_title);
            this.contentText = (TextView) view.findViewById(R.id.tv_content);
        }
    }
}
