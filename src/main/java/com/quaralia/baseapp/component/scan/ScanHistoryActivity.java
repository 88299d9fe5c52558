/*
 * Shows the stored scan history, the records kept under the "scan" key, as a one-line list on top
 * of the FrmListActivity template, with no network request. loadData rebuilds historyItems from
 * SearchRecordDao, and the SimpleAdapter created over that same list displays it. A tap returns
 * the text in Intents.Scan.RESULT for ScanCaptureActivity to read. A long press offers delete,
 * copy and share for that entry.
 */
package com.quaralia.baseapp.component.scan;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SimpleAdapter;

import okhttp3.ResponseBody;

import com.quaralia.baseapp.component.template.listview.FrmListActivity;
import com.quaralia.core.R;
import com.quaralia.core.util.common.ClipboardUtil;
import com.quaralia.core.util.common.DialogUtils;
import com.quaralia.workplatform.database.SearchRecordDao;
import com.google.zxing.client.android.Intents;

import retrofit2.Call;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanHistoryActivity extends FrmListActivity {

    /**
     * Shared with the SimpleAdapter created below, so it must be changed in place and never
     * reassigned; each map holds a single "text" entry.
     */
    private List<Map<String, String>> historyItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNbTitle(getString(R.string.scan_history_title));
        // The whole history is read from local storage in one pass, so paging and pull-to-refresh
        // are turned off.
        setLoadMoreEnabled(false);
        setRefreshEnabled(false);
    }

    @Override
    public Call<ResponseBody> createRequest() {
        // No request is built; rows come from loadData reading the local records, and
        // getResponseType likewise returns null.
        return null;
    }

    @Override
    public void loadData(boolean isRefresh) {
        // Cleared first so that a repeated load rebuilds the rows instead of appending duplicates.
        historyItems.clear();

        List<String> keywords = SearchRecordDao.getSearchKeywords("scan");
        Map<String, String> map;
        for (String keyword : keywords) {
            map = new HashMap<String, String>();
            map.put("text", keyword);
            historyItems.add(map);
        }

        dataModel.addData(historyItems);
        updateList();
    }

    @Override
    public Type getResponseType() {
        return null;
    }

    @Override
    public BaseAdapter createAdapter() {
        // Binds each map's "text" value to text1 of the platform's one-line row layout.
        return new SimpleAdapter(this, historyItems, android.R.layout.simple_list_item_1, new String[]{"text"}, new int[]{android.R.id.text1});
    }

    @Override
    public void onListItemClick(View view, int position) {

        Intent intent = new Intent();
        // position indexes historyItems directly because the adapter shows that list in the same
        // order.
        intent.putExtra(Intents.Scan.RESULT, historyItems.get(position).get("text"));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onListItemLongClick(View view, final int position) {
        // 删除，复制，分享
        DialogUtils.showListDialog(this, new String[]{getString(R.string.delete), getString(R.string.copy), getString(R.string.send)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index into the dialog's array: 0 delete, 1 copy, 2 send; position
                // is the row captured when the long press happened.
                String content = historyItems.get(position).get("text");
                switch (which) {
                    case 0:
                        // The stored record is removed first, then the row in memory, and the
                        // trimmed list is handed back to the template and redrawn.
                        SearchRecordDao.deleteSearchRecord(content, "scan");
                        historyItems.remove(position);
                        dataModel.addData(historyItems);
                        updateList();
                        break;
                    case 1:
                        ClipboardUtil.copy(ScanHistoryActivity.this, content);
                        break;
                    case 2:
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_TEXT, content);
                        share.setType("text/plain");
                        // A chooser lets the user pick any app that accepts plain text.
                        startActivity(Intent.createChooser(share, getString(R.string.send)));
                        break;
                }
            }
        });
    }
}
