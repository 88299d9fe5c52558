/*
 * Holds one download's parameters, read from an Intent's extras and served through the
 * DownloadInfo getters. Until readIntent runs, the strings are null and the flags are false.
 */
package com.quaralia.workplatform.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.quaralia.core.util.file.FileUtil;
import com.quaralia.workplatform.contract.DownloadInfo;

public class DownloadParams implements DownloadInfo {

    private String url;

    private String fileName;

    private String type;

    private boolean reDownloaded;

    private boolean openAfterComplete;

    private boolean defaultStart;

    @Override
    public void readIntent(Intent intent) {
        url = intent.getStringExtra("url");
        fileName = intent.getStringExtra("filename");
        type = intent.getStringExtra("type");
        // Missing extras default to re-downloading and to opening after completion, but not to
        // starting automatically.
        reDownloaded = intent.getBooleanExtra("reDownloaded", true);
        openAfterComplete = intent.getBooleanExtra("openAfterComplete", true);
        defaultStart = intent.getBooleanExtra("defaultStart", false);
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public Bitmap loadThumbnail(Context context) {
        // The icon is picked from fileName, so it follows the name read by the last readIntent
        // call and works from null until then.
        return FileUtil.getFileIcon(context, fileName);
    }

    @Override
    public boolean isReDownloaded() {
        return reDownloaded;
    }

    @Override
    public boolean isOpenAfterComplete() {
        return openAfterComplete;
    }

    @Override
    public boolean isDefaultStart() {
        return defaultStart;
    }
}
