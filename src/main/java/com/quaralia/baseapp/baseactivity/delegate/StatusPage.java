/*
 * Provides the status layer that a page frame shows in place of its content. It inflates its own
 * layout once; showError and showPage put an icon and a message into statusItem and hide the
 * host's content view, and hideError reverses that. The refresh button always hides the error
 * before calling the listener passed to setRefreshAction, and the error button switches between
 * the scrollable error details and the icon and text. The context and content view come from the
 * ActivityHost, so the host's content view must exist when a page is shown or hidden.
 */
package com.quaralia.baseapp.baseactivity.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quaralia.core.R;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.core.ui.page.StatusLayer;
import com.quaralia.core.ui.widget.DrawableText;

/**
 * 页面加载状态
 */

public class StatusPage implements StatusLayer {
    /**
     * Supplies the context for strings and inflation, and the content view that is swapped with
     * statusItem.
     */
    public ActivityHost host;
    public View rootView, statusItem;
    public LinearLayout statusBackground;
    public ImageView statusIcon;
    public TextView statusText, errorText, errorButton;
    public DrawableText refreshButton;
    public ScrollView errorScroll;

    /**
     * Null until setRefreshAction is called. The refresh button still hides the error page without
     * it.
     */
    private View.OnClickListener refreshClickListener;

    /**
     * Views are inflated immediately, so host.getContext() must be non-null at construction.
     */
    public StatusPage(ActivityHost host) {
        this.host = host;
        initViews();
    }

    public void initViews() {
        // Inflated with no parent; rootView is what getView returns for the host to add.
        rootView = LayoutInflater.from(host.getContext()).inflate(R.layout.frm_status, null);
        statusItem = rootView.findViewById(R.id.statusItem);
        errorScroll = (ScrollView) rootView.findViewById(R.id.sv);
        statusBackground = (LinearLayout) rootView.findViewById(R.id.ll_bg);
        statusIcon = (ImageView) rootView.findViewById(R.id.ivStatus);
        statusText = (TextView) rootView.findViewById(R.id.tvStatus);
        errorText = (TextView) rootView.findViewById(R.id.tv_error);
        refreshButton = (DrawableText) rootView.findViewById(R.id.btnRefresh);
        refreshButton.setClickAnimation(true);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error is hidden before the listener runs, so the listener can show a new
                // status if its reload fails.
                hideError();
                if (refreshClickListener != null) {
                    refreshClickListener.onClick(v);
                }
            }
        });
        errorButton = (TextView) rootView.findViewById(R.id.btn_error);
        errorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without error text there is nothing to reveal, so the button does nothing.
                if (errorText.getText().toString().isEmpty()) {
                    return;
                }
                // The current label decides the direction. If it reads the show-error string, the
                // details are shown and the label switches to hide-error. Any other label,
                // including the layout's initial text, takes the hide branch.
                if (errorButton.getText().toString().equals(host.getContext().getString(R.string.status_show_error))) {
                    errorScroll.setVisibility(View.VISIBLE);
                    statusIcon.setVisibility(View.GONE);
                    statusText.setVisibility(View.GONE);
                    errorButton.setText(host.getContext().getString(R.string.status_hide_error));
                } else {
                    errorScroll.setVisibility(View.GONE);
                    statusIcon.setVisibility(View.VISIBLE);
                    statusText.setVisibility(View.VISIBLE);
                    errorButton.setText(host.getContext().getString(R.string.status_show_error));
                }
            }
        });
    }

    public void setStatusIcon(int resId) {
        statusIcon.setImageResource(resId);
    }

    public void setStatusText(CharSequence text) {
        statusText.setText(text);
        // Shown with its text: ViewStateController swaps its own container, not this item.
        statusItem.setVisibility(View.VISIBLE);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void showError(int error) {
        // These defaults cover codes outside 0–3, so for example showError(7) looks the same as
        // showError(3).
        int imgRes = R.mipmap.img_net_none_bg;
        String msg = host.getContext().getString(R.string.status_page_error);
        // Each code selects an image and message pair; for example, showError(2) shows the
        // net-wrong image with the server-timeout text.
        switch (error) {
            case 0:
                imgRes = R.mipmap.img_net_none_bg;
                msg = host.getContext().getString(R.string.status_network_error);
                break;
            case 1:
                imgRes = R.mipmap.img_server_wrong_bg;
                msg = host.getContext().getString(R.string.status_server_error);
                break;
            case 2:
                imgRes = R.mipmap.img_net_wrong_bg;
                msg = host.getContext().getString(R.string.status_server_timeout);
                break;
            case 3:
                imgRes = R.mipmap.img_net_none_bg;
                msg = host.getContext().getString(R.string.status_page_error);
                break;
        }
        showPage(imgRes, msg);
    }

    @Override
    public void showPage(int resId, String msg) {
        setStatusIcon(resId);
        setStatusText(msg);
        // The host's content is hidden while the status item is visible; hideError restores it.
        host.getContentView().setVisibility(View.GONE);
        statusItem.setVisibility(View.VISIBLE);
    }


    @Override
    public void hideError() {
        statusItem.setVisibility(View.GONE);
        host.getContentView().setVisibility(View.VISIBLE);
    }

    /**
     * 设置刷新按钮提示并设置刷新点击事件
     */
    @Override
    public void setRefreshAction(String refreshText, View.OnClickListener refreshClickListener) {
        // Calling this makes the button visible and replaces any earlier listener.
        refreshButton.setText(refreshText);
        refreshButton.setVisibility(View.VISIBLE);
        this.refreshClickListener = refreshClickListener;
    }
}
