/*
 * Asks the server for the latest version and compares it with the installed version name. If they
 * differ, it offers a dialog whose confirm button downloads the APK and opens it. One busy flag
 * spans the whole flow. checkUpdate sets it once the request is sent and does nothing while it is
 * set. It is cleared when no update is found, the request fails, the dialog is dismissed, or the
 * download completes, pauses, warns or errors. Callers may pass their own request and callback. A
 * custom callback must then end with showUpdateDialog or setBusy(false), or busy stays set and
 * later checks are ignored.
 */
package com.quaralia.workplatform.session;

import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import okhttp3.ResponseBody;

import com.quaralia.core.R;
import com.quaralia.core.bean.UpdateBean;
import com.quaralia.core.net.RequestCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.core.ui.widget.dialog.progress.ProgressBarDialog;
import com.quaralia.core.ui.widget.toast.ToastUtils;
import com.quaralia.core.util.common.ClipboardUtil;
import com.quaralia.core.util.common.DialogUtils;
import com.quaralia.core.util.file.FileUtil;
import com.quaralia.workplatform.api.PlatformRequests;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

/**
 * 应用版本检测更新
 */
public class UpdateChecker implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
    /**
     * Host that supplies the context, toasts and the activity used to open the file; when it is
     * null, checkUpdate does nothing.
     */
    private ActivityHost view;
    /**
     * Latest version info; it is null until a check succeeds or setUpdateBean is called, and
     * hasNewVersion treats null as no update.
     */
    private UpdateBean updateBean;
    /**
     * Installed version name, read once at construction and compared as a plain string.
     */
    private String currentVersion;

    private boolean busy = false; // 正在检查或下载中
    /**
     * Created on the first download and reused; it can't be cancelled by back or outside touches,
     * so only completed or error dismisses it.
     */
    private ProgressBarDialog progressDialog;
    /**
     * When true, a check that finds no newer version shows a toast saying so.
     */
    private boolean showNoUpdateTip = true;

    public UpdateChecker(ActivityHost view) {
        this.view = view;
        currentVersion = ClipboardUtil.getVersionName(view.getContext());
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void check() {
        checkUpdate(null, null);
    }

    /**
     * Sends the version request and marks the checker busy. A null call falls back to the
     * platform's default update request. A null callback falls back to one that stores the result
     * and shows the dialog, or that clears busy and toasts the error message.
     */
    public void checkUpdate(retrofit2.Call<ResponseBody> call, RequestCallback<UpdateBean> callback) {
        // Ignores calls while a check, dialog or download is in progress, so repeated triggers
        // send only one request.
        if (view == null || busy) {
            return;
        }
        if (call == null) {
            call = PlatformRequests.checkUpdate();
        }
        if (callback == null) {
            callback = new RequestCallback<UpdateBean>() {

                @Override
                public void onSuccess(UpdateBean entity) {
                    updateBean = entity;
                    showUpdateDialog();
                }

                @Override
                public void onError(int status, @Nullable String message, @Nullable JsonObject entity) {
                    busy = false;
                    view.showToast(message);
                }
            };
        }
        new SimpleRequest(view, call, callback).call();
        busy = true;
    }

    public void setShowNoUpdateTip(boolean showNoUpdateTip) {
        this.showNoUpdateTip = showNoUpdateTip;
    }

    public void setUpdateBean(UpdateBean bean) {
        this.updateBean = bean;
    }

    /**
     * With a newer version it shows the dialog, whose dismissal later clears busy. Otherwise it
     * clears busy here, because no dialog will do it, and toasts the no-update text unless that is
     * switched off.
     */
    public void showUpdateDialog() {
        if (hasNewVersion()) {
            // The boolean argument is false only when must equals 1. This object is passed for
            // both listener arguments, so its onClick and onDismiss receive the dialog's events.
            DialogUtils.showTitledDialog(view.getContext(),
                    R.mipmap.img_update_pic,
                    view.getContext().getString(R.string.about_hasnew) + ":V" + updateBean.versionname,
                    updateBean.message,
                    updateBean.must != 1,
                    view.getContext().getString(R.string.update_now),
                    this, this);
        } else {
            busy = false;
            if (showNoUpdateTip) {
                view.showToast(view.getContext().getString(R.string.about_noupdate));
            }
        }
    }

    /**
     * True only when a version name was received and it differs as text from the installed one. An
     * older server version also counts, e.g. installed 2.1 against server 2.0 gives true.
     */
    public boolean hasNewVersion() {
        return updateBean != null && !TextUtils.isEmpty(updateBean.versionname) &&
                !TextUtils.equals(currentVersion, updateBean.versionname);
    }

    /**
     * Dismissal ends the busy state; a download started from the button sets it again in pending.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        busy = false;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The file name is the version name plus .apk. Comparing it with File.getName() rejects
        // names that carry a directory part: for example 1.0/x gives 1.0/x.apk, whose name is only
        // x.apk.
        String apkName = updateBean.versionname + ".apk";
        if (TextUtils.isEmpty(updateBean.url) || !apkName.equals(new File(apkName).getName())) {
            ToastUtils.show(view.getContext(), view.getContext().getString(com.quaralia.core.R.string.download_error));
            return;
        }
        // The dialog is built once, and later downloads reuse it.
        if (progressDialog == null) {
            progressDialog = new ProgressBarDialog(view.getContext());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        BaseDownloadTask task = FileDownloader.getImpl().create(updateBean.url);
        // Saves into the app's download folder under the version's file name, and forces a fresh
        // download even if that file already exists.
        task.setPath(AppPathUtil.getDownloadPath() + apkName);
        task.setForceReDownload(true);
        task.setListener(new FileDownloadListener() {

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Busy again from the moment the task is queued, since dismissing the dialog
                // cleared it.
                busy = true;
            }

            @Override
            protected void started(BaseDownloadTask task) {
                super.started(task);
                progressDialog.show();
                progressDialog.setProgress(0);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // A total of -1 means the size is unknown, so the bar becomes indeterminate
                // instead of taking -1 as its maximum.
                if (totalBytes == -1) { // chunked transfer encoding data
                    progressDialog.setIndeterminate(true);
                } else {
                    progressDialog.setMax(totalBytes);
                    progressDialog.setProgress(soFarBytes);
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                busy = false;
                // When the host has no context left, the UI steps are skipped; busy is already
                // cleared.
                if (view.getContext() == null) {
                    return;
                }
                progressDialog.dismiss();
                // Hands the finished APK path to the file opener, using the host activity.
                FileUtil.openFile(view.getActivity(), task.getTargetFilePath());
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Pause and warn only clear busy and leave the progress dialog as it is.
                busy = false;
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable ex) {
                busy = false;
                if (view.getContext() == null) {
                    return;
                }
                progressDialog.dismiss();
                ToastUtils.show(view.getContext(), task.getFilename() + view.getContext().getString(com.quaralia.core.R.string.download_error));
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                busy = false;
            }
        });
        task.start();
    }
}
