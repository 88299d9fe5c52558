/*
 * Builds its row entirely in code: a centered horizontal layout with 10dp padding all round, a
 * 20dp progress circle and grey loading text.
 */
package com.quaralia.core.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaralia.core.R;
import com.quaralia.core.util.misc.DensityUtil;

/**
 * 列表底部的加载更多视图：小号进度圈加“加载中”文字
 */
public class ListFootLoadView extends LinearLayout {

    public ListFootLoadView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = DensityUtil.dp2px(context, 10);
        setPadding(padding, padding, padding, padding);

        // The default ProgressBar is sized down to a 20dp square by its layout params.
        int size = DensityUtil.dp2px(context, 20);
        ProgressBar progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(size, size));

        TextView textView = new TextView(context);
        textView.setText(R.string.loading);
        textView.setTextColor(getResources().getColor(R.color.text_grey));
        // The same 10dp, reused as left padding, makes the gap between the spinner and the text.
        textView.setPadding(padding, 0, 0, 0);
        addView(textView);
    }
}
