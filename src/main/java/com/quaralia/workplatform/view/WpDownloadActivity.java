/*
 * Download list screen. It builds a DownloadItemView on the page control as its Refreshable
 * presenter and refreshes it once on creation. go packs the download parameters into the launching
 * Intent as extras.
 */
package com.quaralia.workplatform.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.core.R;
import com.quaralia.workplatform.contract2.Refreshable;
import com.quaralia.workplatform.presenter.DownloadItemView;

public class WpDownloadActivity extends FrmBaseActivity {
    private Refreshable presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_download_activity);
        presenter = new DownloadItemView(pageControl);
        presenter.refresh();
    }

    /**
     * @param openAfterComplete 是否下载完成自动打开文件
     * @param defaultStart      下载队列是否默认是启动状态
     * @param reDownloaded      是否可以重复下载
     */
    public static void go(Context mContext, String url, String filename, String type,
                          boolean reDownloaded, boolean openAfterComplete, boolean defaultStart) {
        Intent intent = new Intent(mContext, WpDownloadActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("filename", filename);
        intent.putExtra("type", type);
        intent.putExtra("reDownloaded", reDownloaded);
        intent.putExtra("openAfterComplete", openAfterComplete);
        intent.putExtra("defaultStart", defaultStart);
        mContext.startActivity(intent);
    }
}
