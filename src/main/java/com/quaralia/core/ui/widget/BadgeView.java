/*
 * At construction it gives a TextView a rounded coloured background, white text and centered
 * gravity; the one-argument constructor passes through the same code, so badges made in code and
 * from XML look the same.
 */
package com.quaralia.core.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.quaralia.core.R;

/**
 * 未读数角标：红底白字的圆角标签，数字和显隐由调用方设置
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each badge gets its own drawable, so changing one badge's background leaves the others
        // alone.
        GradientDrawable background = new GradientDrawable();
        background.setColor(getResources().getColor(R.color.frm_badge_bg));
        // A large radius keeps one digit round and "99+" a pill.
        background.setCornerRadius(100);
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }
}
