/*
 * Notification for one attachment download. show receives the current download status and rebuilds
 * the notification from scratch each time. While downloading it shows a percentage and an optional
 * progress bar. Once complete it shows 100% and a tap opens the file at filePath.
 */
package com.quaralia.baseapp.attachmanage;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;

import java.io.File;

/**
 * 附件下载的通知栏进度，下载完成后点击打开文件
 */
public class AttachDownloadNotification extends BaseNotificationItem {

    private Activity activity;
    private String filePath;

    public AttachDownloadNotification(Activity activity, int id, String title, String desc, String filePath) {
        super(id, title, desc);
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override
    public void show(boolean statusChanged, int status, boolean isShowProgress) {
        // The notification can't be swiped away while it is ongoing. That holds in every state
        // except completed, error and paused.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity)
                .setSmallIcon(activity.getApplicationInfo().icon)
                .setContentTitle(getTitle())
                .setOngoing(status != FileDownloadStatus.completed && status != FileDownloadStatus.error
                        && status != FileDownloadStatus.paused);
        if (status == FileDownloadStatus.completed) {
            builder.setContentText(getDesc() + "100%").setAutoCancel(true);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(filePath)));
            // getId() is the PendingIntent request code, so each download keeps its own intent.
            // FLAG_UPDATE_CURRENT refreshes an earlier intent with the same id.
            builder.setContentIntent(PendingIntent.getActivity(activity, getId(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        } else {
            // The multiplication uses long so large sizes don't overflow int. Example: 512 of 2048
            // bytes gives 51200 / 2048 = 25%. A total of zero or less shows 0%.
            int percent = getTotal() > 0 ? (int) (getSofar() * 100L / getTotal()) : 0;
            builder.setContentText(getDesc() + percent + "%");
            if (isShowProgress) {
                // When the total is unknown (zero or less), the progress bar is indeterminate.
                builder.setProgress(getTotal(), getSofar(), getTotal() <= 0);
            }
        }
        getManager().notify(getId(), builder.build());
    }
}
