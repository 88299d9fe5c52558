/*
 * Searches a folder tree, from the "path" extra or else the download folder, for files whose
 * lowercased name contains the lowercased keyword. Each folder is handled by its own AsyncJob.
 * Subfolders found by a job are posted to handler 10 ms later and each starts another searchFiles,
 * so matches arrive in batches appended to results. returnSearchResult starts a new search by
 * dropping queued folders and clearing results. Tapping a result opens it, or in select mode
 * returns its path as "resultData" with RESULT_OK to the caller. The row menu opens, sends or
 * deletes the file.
 */
package com.quaralia.workplatform.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.baseapp.component.search.CommonSearchActivity;
import com.quaralia.core.R;
import com.quaralia.core.util.common.DialogUtils;
import com.quaralia.core.util.async.AsyncJob;
import com.quaralia.core.util.async.Producer;
import com.quaralia.core.util.async.ResultCallback;
import com.quaralia.core.util.file.FileUtil;
import com.quaralia.workplatform.adapter.DownloadFileAdapter;
import com.quaralia.workplatform.contract2.AdapterListeners;
import com.quaralia.workplatform.session.AppPathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面activity
 */
public class WpDownloadfileSearchActivity extends CommonSearchActivity implements
        AdapterListeners.OnItemClickListener, AdapterListeners.OnItemChildClickListener
{
    private String searchPath;

    private String keyword;

    private DownloadFileAdapter resultAdapter;

    private List<File> results = new ArrayList<File>();

    private RecyclerView recyclerView;

    private boolean isSelect = false;

    /**
     * msg.obj holds a subfolder path queued by searchFiles.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            searchFiles((String) msg.obj);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        isSelect = getIntent().getBooleanExtra("isSelect", false);
        searchPath = getIntent().getStringExtra("path");
        if (TextUtils.isEmpty(searchPath))
        {
            searchPath = AppPathUtil.getDownloadPath();
        }
        resultAdapter = new DownloadFileAdapter(this, null, results);
        resultAdapter.setOnItemClickListener(this);
        resultAdapter.setOnItemLongClickListener(this);
        recyclerView = (RecyclerView) presenter.getContactList();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(resultAdapter);
    }

    @Override
    public void returnSearchResult(String searchWord)
    {
        // Removes the queued subfolder messages of an earlier search before clearing results and
        // starting again from searchPath.
        handler.removeCallbacksAndMessages(null);
        results.clear();
        keyword = searchWord;
        searchFiles(searchPath);
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position)
    {
        // The keyword is recorded in history before the file is returned or opened.
        presenter.recordHistory(keyword);
        if (isSelect) {
            Intent intent = new Intent();
            intent.putExtra("resultData", results.get(position).getAbsolutePath());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            FileUtil.openFile(pageControl.getContext(), results.get(position));
        }
    }
    
    /**
     * 文件操作菜单：打开、发送、删除
     */
    @Override
    public void onItemChildClick(RecyclerView.Adapter adapter, View view, int position)
    {
        DialogUtils.showListDialog(pageControl.getContext(), "", true,
                new String[] { getString(R.string.myfile_open), getString(R.string.send), getString(R.string.delete) },
                new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface arg0, int which) {
                        presenter.recordHistory(keyword);
                        if (which == 0) {
                            FileUtil.openFile(pageControl.getContext(), results.get(position));
                        } else if (which == 1) {
                            FileUtil.sendFile(pageControl.getContext(), results.get(position));
                        } else if (which == 2) {
                            // The entry leaves the results only if the file was deleted on disk.
                            if (results.get(position).delete()) {
                                results.remove(position);
                                adapter.notifyDataSetChanged();
                                if (results.isEmpty()) {
                                    pageControl.getStatusView().showPage(R.mipmap.img_file_none_bg,
                                            getString(R.string.search_no_result));
                                }
                            } else {
                                toast(getString(R.string.myfile_delete_fail));
                            }
                        }
                    }
                });
    }

    /**
     * 搜索文件，子目录通过 handler 延时逐个搜索
     * @param path
     */
    private void searchFiles(final String path)
    {
        // Scans only the immediate children of path. Matches are returned to the callback, and
        // each subfolder is queued as its own later search. keyword is read when the job runs.
        // Example: keyword "Rep" matches "report.PDF", since both sides are lowercased.
        AsyncJob job = new AsyncJob();
        job.task = new Producer()
        {
            @Override
            public Object compute()
            {
                File file = new File(path);
                // listFiles returns null for a folder that cannot be read; such a folder is skipped.
                File[] children = file.listFiles();
                // Matches are gathered here and added to the shown list on the main thread.
                List<File> found = new ArrayList<File>();
                if (file.exists() && children != null)
                {
                    for (File f : children)
                    {
                        String name = f.getName().toLowerCase();
                        if (f.isFile() && !name.endsWith(".temp"))
                        {
                            if (name.contains(keyword.toLowerCase()))
                            {
                                found.add(f);
                            }
                        } else if (f.isDirectory() && !f.getAbsolutePath().contains(".thumnail"))
                        {
                            Message msg = handler.obtainMessage();
                            msg.obj = f.getAbsolutePath();
                            // Each subfolder becomes a separate delayed message and job, so deep
                            // trees are searched one level at a time.
                            handler.sendMessageDelayed(msg, 10);
                        }
                    }
                }
                return found;
            }
        };
        job.callback = new ResultCallback()
        {
            @Override
            public void onResult(Object obj)
            {
                // Each batch is appended and the empty state rechecked, so "no result" can show
                // until a later batch brings matches.
                if (obj != null)
                {
                    results.addAll((List<File>) obj);
                }
                resultAdapter.notifyDataSetChanged();
                if (results.isEmpty())
                {
                    pageControl.getStatusView().showPage(R.mipmap.img_file_none_bg, getString(R.string.search_no_result));
                } else
                {
                    pageControl.getStatusView().hideError();
                }
            }
        };
        job.execute();
    }

    /**
     * 页面回调入口
     * @param activity
     * @param path
     * @param requestCode
     */
    public static void go(Activity activity, boolean isSelect, String path, boolean startVioce, int requestCode)
    {
        Intent pIntent = new Intent(activity, WpDownloadfileSearchActivity.class);
        pIntent.putExtra("isSelect", isSelect);
        pIntent.putExtra("path", path);
        pIntent.putExtra("searchType", "downloadfile");
        // Extras for the base search page; the voice flag is sent as 1 or 0.
        pIntent.putExtra("pageStyle", 2);
        pIntent.putExtra("pageStartVioce", startVioce ? 1 : 0);
        activity.startActivityForResult(pIntent, requestCode);
    }
}
