/*
 * WebView that, once setParentScrollView has been called, stops the parent scroll view from taking
 * over touch events while a gesture is in progress.
 */
package com.quaralia.ejs.view.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.quaralia.core.ui.widget.ObservableScrollView;

/**
 * 承载EJS页面的webview；嵌在可滚动的父视图（卡片列表）中时，触摸期间由webview自己滚动
 */
public class EJSWebView extends WebView {

    private ObservableScrollView parentScrollView;

    public EJSWebView(Context context) {
        super(context);
    }

    public EJSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParentScrollView(ObservableScrollView parentScrollView) {
        this.parentScrollView = parentScrollView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (parentScrollView != null) {
            // 按下时父视图不拦截，抬起或取消后恢复
            int action = event.getActionMasked();
            // The flag is true for ACTION_DOWN, MOVE and other mid-gesture actions, and false for
            // UP and CANCEL. For example, a drag sends DOWN and several MOVEs while interception
            // is blocked, and the UP releases the parent again.
            parentScrollView.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.onTouchEvent(event);
    }
}
