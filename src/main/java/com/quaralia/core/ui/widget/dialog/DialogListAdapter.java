/*
 * Backs a dialog's list with the caller's list of maps, one row per map. getView shows each map's
 * "text" and, when the adapter is checkable, its "checked" flag. toggleChecked flips that flag in
 * the same map and on the row that was passed in. The adapter keeps the list it is given, so flags
 * written here can be read from the caller's list.
 */
package com.quaralia.core.ui.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quaralia.core.R;

import java.util.HashMap;
import java.util.List;

/**
 * 对话框列表的适配器：每项的"text"为文字；可勾选时"checked"记录是否选中
 */
public class DialogListAdapter extends BaseAdapter {

    private Context context;
    private List<HashMap<String, Object>> data;
    private boolean checkable;

    public DialogListAdapter(Context context, List<HashMap<String, Object>> data) {
        this(context, data, false);
    }

    public DialogListAdapter(Context context, List<HashMap<String, Object>> data, boolean checkable) {
        this.context = context;
        this.data = data;
        this.checkable = checkable;
    }

    @Override
    public int getCount() {
        // The row count follows the list's current size.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id changes when items are inserted or removed
        // before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and the layout is inflated only when there is none.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.simple_list_item_1, parent, false);
        }
        HashMap<String, Object> item = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv)).setText(String.valueOf(item.get("text")));
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb);
        // Visibility is set on every bind, and GONE means a plain list's box takes no space in the
        // row.
        checkBox.setVisibility(checkable ? View.VISIBLE : View.GONE);
        // Anything but Boolean.TRUE shows unchecked, including a missing key or a null value.
        checkBox.setChecked(Boolean.TRUE.equals(item.get("checked")));
        return convertView;
    }

    /**
     * 切换一项的勾选，写回该项的"checked"，并更新该行的勾选框
     */
    public void toggleChecked(View view, int position) {
        HashMap<String, Object> item = data.get(position);
        // A missing flag counts as false, so the first toggle stores true.
        boolean checked = !Boolean.TRUE.equals(item.get("checked"));
        // The flag goes back into the shared map, so later getView calls and the caller both see
        // it.
        item.put("checked", checked);
        ((CheckBox) view.findViewById(R.id.cb)).setChecked(checked);
    }
}
