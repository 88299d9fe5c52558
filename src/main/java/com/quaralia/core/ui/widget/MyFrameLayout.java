/*
 * A FrameLayout with no behaviour of its own; both constructors only call the superclass, so it
 * can be named in XML.
 */
package com.quaralia.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 页面内容布局（frm_base 的 baseContent）
 */
public class MyFrameLayout extends FrameLayout {

    public MyFrameLayout(Context context) {
        super(context);
    }

    public MyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
