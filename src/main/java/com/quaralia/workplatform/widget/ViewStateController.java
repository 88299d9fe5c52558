/*
 * Switches between an error view and a content view. showPage sets the status icon and text and
 * shows the error view in place of the content; hideError does the reverse. The constructor calls
 * hideError, so content shows first. contentView may be null; errorView must not be.
 */
package com.quaralia.workplatform.widget;

import android.view.View;

import com.quaralia.baseapp.baseactivity.delegate.StatusPage;
import com.quaralia.core.ui.app.ActivityHost;

public class ViewStateController extends StatusPage {
    private View errorView;
    private View contentView;

    public ViewStateController(ActivityHost host, View errorView, View contentView) {
        super(host);
        this.errorView = errorView;
        this.contentView = contentView;
        hideError();
    }

    @Override
    public void showPage(int icon, String msg) {
        setStatusIcon(icon);
        setStatusText(msg);
        errorView.setVisibility(View.VISIBLE);
        if (contentView != null) contentView.setVisibility(View.GONE);
    }

    @Override
    public void hideError() {
        errorView.setVisibility(View.GONE);
        if (contentView != null) contentView.setVisibility(View.VISIBLE);
    }
}
