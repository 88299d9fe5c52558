/*
 * Adapter for the row of workflow action buttons, capped at max visible cells. Every cell is a
 * centred, single-line, 15sp blue TextView showing a button's operationname. When there are more
 * buttons than max, the last cell shows the more label instead.
 */
package com.quaralia.android.workflow.container;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 工作流底部按钮：超过max个时只显示前max-1个，最后一格为“更多”
 */
public class EpointWorkflowBottomAdapter extends BaseAdapter {

    private Context context;

    private List<EpointWorkflowBtnModel> data;

    public int max;

    public EpointWorkflowBottomAdapter(Context context, List<EpointWorkflowBtnModel> data, int max) {
        this.context = context;
        this.data = data;
        this.max = max;
    }

    @Override
    public int getCount() {
        // Example: 7 buttons with max 4 give 4 cells, and 3 buttons with max 4 give 3 cells.
        return data.size() > max ? max : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every cell this adapter creates is a TextView, so a recycled view is reused with only
        // its text changed.
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(true);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setTextColor(context.getResources().getColor(R.color.text_blue));
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // With 7 buttons and max 4, position 3 shows the more label. Buttons 0-2 appear and
        // buttons 3-6 sit behind that cell, yet getItem(3) still returns the fourth button.
        if (data.size() > max && position == max - 1) {
            tv.setText(context.getString(R.string.workflow_more));
        } else {
            tv.setText(data.get(position).operationname);
        }
        return tv;
    }
}
