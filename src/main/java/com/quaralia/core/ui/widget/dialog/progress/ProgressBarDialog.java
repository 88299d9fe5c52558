/*
 * A ProgressDialog in the app's dialog style that shows a horizontal bar instead of a spinner.
 */
package com.quaralia.core.ui.widget.dialog.progress;

import android.app.ProgressDialog;
import android.content.Context;

import com.quaralia.core.R;

/**
 * 横向进度条对话框，如下载进度
 */
public class ProgressBarDialog extends ProgressDialog {

    public ProgressBarDialog(Context context) {
        super(context, R.style.AlertDialogCustom);
        setProgressStyle(STYLE_HORIZONTAL);
    }
}
