/*
 * An ImageView with no behaviour of its own; its constructors only pass through, for use in code
 * or XML.
 */
package com.quaralia.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 导航栏图标按钮
 */
public class NbImageView extends ImageView {

    public NbImageView(Context context) {
        super(context);
    }

    public NbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
