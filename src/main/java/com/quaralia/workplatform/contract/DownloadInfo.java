/*
 * Contract for one download request, filled from an Intent: source URL, file name, type, a
 * thumbnail, and flags for re-downloading, opening when done and starting automatically.
 */
package com.quaralia.workplatform.contract;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

public interface DownloadInfo {

    void readIntent(Intent intent);

    String getUrl();
    
    String getFileName();
    
    String getType();

    Bitmap loadThumbnail(Context context);

    boolean isReDownloaded();

    boolean isOpenAfterComplete();

    boolean isDefaultStart();
}
