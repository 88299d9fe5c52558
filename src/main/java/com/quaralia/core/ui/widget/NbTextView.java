/*
 * A TextView with no behaviour of its own; both constructors pass straight to the superclass.
 */
package com.quaralia.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 导航栏文字按钮
 */
public class NbTextView extends TextView {

    public NbTextView(Context context) {
        super(context);
    }

    public NbTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
