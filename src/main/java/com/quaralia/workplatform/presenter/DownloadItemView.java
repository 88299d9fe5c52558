/*
 * Drives a single-file download screen: it reads the request from the hosting activity's Intent,
 * binds the screen's views and runs the transfer with FileDownloader. The constructor binds the
 * views and leaves them in the paused layout. refresh then loads the Intent and either starts at
 * once or shows a start button. startDownload builds the task, later resumes reuse it, and the
 * task's listener updates the views and broadcasts each state change with the URL. The title bar's
 * right button opens an online preview when the account has a preview URL.
 */
package com.quaralia.workplatform.presenter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaralia.baseapp.pluginapi.ejs.EJSPluginApi;
import com.quaralia.baseapp.pluginapi.ejs.IEJSHandle;
import com.quaralia.core.R;
import com.quaralia.core.net.HttpAuthHelper;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.core.ui.app.AppContext;
import com.quaralia.core.ui.widget.NbImageView;
import com.quaralia.core.ui.widget.NbTextView;
import com.quaralia.core.util.file.FileUtil;
import com.quaralia.workplatform.contract.DownloadInfo;
import com.quaralia.workplatform.contract2.Refreshable;
import com.quaralia.workplatform.main.DownloadParams;
import com.quaralia.workplatform.session.AppPathUtil;
import com.quaralia.workplatform.session.AppSession;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.IOException;

public class DownloadItemView implements Refreshable {

    /**
     * Always a DownloadParams, holding nothing until refresh reads the Intent.
     */
    private DownloadInfo downloadInfo;

    private ActivityHost page;

    private ImageView fileIcon;

    private TextView fileNameView;

    private TextView fileSizeView;

    private TextView percentView;

    private TextView statusView;

    private ProgressBar progressBar;

    private Button startButton;

    private NbImageView stopButton;

    private NbTextView openButton;

    /**
     * Null until the first startDownload; after that, resumeDownload reuses this same task object.
     */
    private BaseDownloadTask task;

    public DownloadItemView(ActivityHost page) {
        this.page = page;
        this.downloadInfo = new DownloadParams();
        bindViews();
    }
    
    /**
     * Every id below must exist in the host's current layout, because each view gets a listener or
     * is changed right away.
     */
    private void bindViews() {
        fileIcon = (ImageView) page.findViewById(R.id.iv_download_filetype);
        fileNameView = (TextView) page.findViewById(R.id.tv_download_filename);
        fileSizeView = (TextView) page.findViewById(R.id.tv_download_filesize);
        percentView = (TextView) page.findViewById(R.id.tv_download_percent);
        statusView = (TextView) page.findViewById(R.id.tv_download_status);
        progressBar = (ProgressBar) page.findViewById(R.id.pb_download_progress);
        startButton = (Button) page.findViewById(R.id.ntv_download_start);
        stopButton = (NbImageView) page.findViewById(R.id.niv_download_stop);
        openButton = (NbTextView) page.findViewById(R.id.ntv_download_open);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resumeDownload();
            }
        });

        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseDownload();
            }
        });

        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the file at the task's path. This button is made visible only by the
                // completed callback, after a task exists.
                FileUtil.openFile(AppContext.getContext(), task.getPath());
            }
        });

        page.getTitleBar().getViewHolder().tvRight[0].setText(page.getContext().getString(R.string.download_preview));
        page.getTitleBar().getViewHolder().tvRight[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPreview();
            }
        });
        // The preview button is shown only when the account has a non-empty preview URL; otherwise
        // its visibility stays as the layout set it.
        if (!TextUtils.isEmpty(AppSession.getInstance().getAccount().previewurl)) {
            page.getTitleBar().getViewHolder().tvRight[0].setVisibility(View.VISIBLE);
        }

        // Puts the views in the paused state; with no task yet, nothing else happens.
        pauseDownload();
    }
    
    private void openPreview() {
        // The preview address is the account's previewurl followed by the download URL exactly as
        // given.
        if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.getUrl())) {
            ((IEJSHandle) EJSPluginApi.getInstance().getInvoke().getHandle()).openPage(page.getContext(),
                    AppSession.getInstance().getAccount().previewurl + downloadInfo.getUrl());
        }
    }
    
    @Override
    public void refresh() {
        // Rereads everything from the current Intent, so a new Intent set on the activity is
        // picked up here.
        downloadInfo.readIntent(page.getActivity().getIntent());
        page.setTitle(downloadInfo.getFileName());
        fileIcon.setImageBitmap(downloadInfo.loadThumbnail(page.getContext()));
        fileNameView.setText(downloadInfo.getFileName());
        
        // With defaultStart the download begins at once; otherwise the start button waits for a
        // tap, which goes through resumeDownload.
        if (downloadInfo.isDefaultStart()) {
            showDownloading();
        }
        else {
            statusView.setText("");
            progressBar.setVisibility(View.GONE);
            stopButton.setVisibility(View.GONE);
            openButton.setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);
            startButton.setText(page.getContext().getString(R.string.download_start));
        }
    }

    private void startDownload(){
        String path = AppPathUtil.getDownloadPath(downloadInfo.getType());
        // Plain concatenation with no separator added: folder "/sd/dl/doc/" and name "a.pdf" give
        // "/sd/dl/doc/a.pdf".
        final String file = path + downloadInfo.getFileName();

        File folderDirs = new File(path);
        // ret turns false if the folder cannot be created or if the file would resolve outside it.
        // Either case shows the folder-creation toast and starts nothing.
        boolean ret = true;
        if (!folderDirs.exists()) {
            ret = folderDirs.mkdirs();
        }
        if (ret) {
            ret = isInsideFolder(folderDirs, new File(file));
        }
        if (ret) {
            task = FileDownloader.getImpl().create(downloadInfo.getUrl());
            // The token goes only to the platform's own host.
            String platformHost = Uri.parse(AppSession.getInstance().getPlatformUrl()).getHost();
            if (platformHost != null && platformHost.equalsIgnoreCase(Uri.parse(downloadInfo.getUrl()).getHost())) {
                task.addHeader("Authorization", HttpAuthHelper.getAuthorization());
            }
            task.setPath(file);
            // On a first start, the reDownloaded flag decides whether an existing file is fetched
            // again.
            task.setForceReDownload(downloadInfo.isReDownloaded());
            task.setListener(new FileDownloadListener() {
                @Override
                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                }

                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    // Each progress event broadcasts state 1 with the byte counts, then updates
                    // the bar, the size, the ratio and the start button's resume label.
                    broadcastStatus(1, soFarBytes, totalBytes);
                    progressBar.setMax(totalBytes);
                    progressBar.setProgress(soFarBytes);
                    fileSizeView.setText(FileUtil.formatFileSize(totalBytes));
                    percentView.setText("(" + FileUtil.formatFileSize(soFarBytes) + "/" + FileUtil.formatFileSize(totalBytes) + ")");
                    startButton.setText(String.format(getString(R.string.download_continue), FileUtil.formatFileSize(totalBytes)));
                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    // State 3 marks completion. The bar is filled, the views switch to the open
                    // button, and the file opens only if openAfterComplete is set.
                    sendState(3);
                    progressBar.setProgress(progressBar.getMax());
                    statusView.setText(getString(R.string.download_openremind));
                    percentView.setText("");
                    progressBar.setVisibility(View.GONE);
                    stopButton.setVisibility(View.GONE);
                    openButton.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.GONE);

                    if (downloadInfo.isOpenAfterComplete()) {
                        FileUtil.openFile(AppContext.getContext(), file);
                    }
                }

                @Override
                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    // Only the state is broadcast here; pauseDownload has already switched the
                    // views when the user stopped.
                    sendState(2);
                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    // State 0 marks an error, and the exception text is shown as a toast.
                    sendState(0);
                    page.showToast(e.toString());
                }

                @Override
                protected void warn(BaseDownloadTask task) {
                    // A warning broadcasts 3, the same state as completion, and shows a toast
                    // while leaving the views unchanged.
                    sendState(3);
                    page.showToast(page.getContext().getString(R.string.download_warn));
                }
            });
            task.start();
        } else {
            page.showToast(page.getContext().getString(R.string.file_folder_create_fail));
        }
    }
    
    private String getString(int id) {
        return page.getContext().getString(id);
    }

    /**
     * Both paths go through getCanonicalPath, which resolves "." and ".." segments and symbolic
     * links before they are compared. A separator is appended to the base so that a sibling such
     * as "/dl/docs2/x" does not pass for the folder "/dl/docs". For example, folder "/dl/docs"
     * with name "../a.pdf" gives "/dl/a.pdf", which fails, while "a.pdf" gives "/dl/docs/a.pdf",
     * which passes. Any IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File target) {
        try {
            String base = folder.getCanonicalPath();
            String dest = target.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return dest.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    public void showDownloading() {
        progressBar.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.VISIBLE);
        openButton.setVisibility(View.GONE);
        startButton.setVisibility(View.GONE);
        // Unlike resumeDownload, every call builds a new task through startDownload and replaces
        // any earlier one.
        startDownload();
        statusView.setText(getString(R.string.download_downloading));
    }

    public void resumeDownload(){
        statusView.setText(getString(R.string.download_downloading));
        progressBar.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.VISIBLE);
        openButton.setVisibility(View.GONE);
        startButton.setVisibility(View.GONE);

        // The first tap builds the task. Later taps call reuse so the same task can start again,
        // and force re-download is turned off so the paused transfer continues instead of starting
        // over.
        if (task == null) {
            startDownload();
        }
        else {
            task.reuse();
            task.setForceReDownload(false);
            task.start();
        }
    }

    public void pauseDownload(){
        statusView.setText(getString(R.string.download_pause1));
        progressBar.setVisibility(View.GONE);
        stopButton.setVisibility(View.GONE);
        openButton.setVisibility(View.GONE);
        startButton.setVisibility(View.VISIBLE);
        // With no task yet only the views change; after pause, the listener's paused callback
        // broadcasts state 2.
        if (task != null) {
            task.pause();
        }
    }

    /**
     * States sent are 0 for error, 1 for progress, 2 for paused and 3 for completed or warned.
     * Only state 1 carries sofar and total, and receivers can match events by the url extra.
     */
    private void broadcastStatus(int type, int sofar, int total) {
        Intent intent = new Intent();
        intent.setAction("com.quaralia.download.STATUS_CHANGES");
        intent.putExtra("state", type);
        intent.putExtra("url", downloadInfo.getUrl());
        if (type == 1) {
            intent.putExtra("sofar", sofar);
            intent.putExtra("total", total);
        }
        AppContext.getContext().sendBroadcast(intent);
    }

    private void sendState(int type){
        // Sends a state change that carries no byte counts.
        broadcastStatus(type, 0, 0);
    }
}
