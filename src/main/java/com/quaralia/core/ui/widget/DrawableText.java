/*
 * A TextView that puts one icon beside its text, at a chosen side and size, and can fade while
 * pressed. Built in code, it takes an equal share of a horizontal LinearLayout row; built from
 * XML, it keeps the XML layout params and getMyLayoutParams returns null.
 */
package com.quaralia.core.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带图标的文字：图标位置 1上 2左 3右 4下，宽高为-1时取图片原始大小
 */
public class DrawableText extends TextView {

    private LinearLayout.LayoutParams myLayoutParams;
    /**
     * 按下时是否变淡
     */
    private boolean clickAnimation;

    public DrawableText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Built in code as one of the equal-width cells of a row.
     */
    public DrawableText(Context context, String text) {
        super(context);
        setText(text);
        setGravity(Gravity.CENTER);
        // Width 0 with weight 1 splits the row evenly: three such cells in a 900px row get 300px
        // each.
        myLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        setLayoutParams(myLayoutParams);
    }

    public DrawableText(Context context, String text, int drawableId, int position, int width, int height) {
        this(context, text);
        setDrawable(drawableId, position, width, height);
    }

    public LinearLayout.LayoutParams getMyLayoutParams() {
        return myLayoutParams;
    }

    public void setClickAnimation(boolean clickAnimation) {
        this.clickAnimation = clickAnimation;
    }

    public void setDrawable(int drawableId, int position) {
        setDrawable(drawableId, position, -1, -1);
    }

    public void setDrawable(int drawableId, int position, int width, int height) {
        setDrawable(getResources().getDrawable(drawableId), position, width, height);
    }

    public void setDrawableResource(int drawableId, int position, int width, int height) {
        setDrawable(drawableId, position, width, height);
    }

    /**
     * Replaces any icon shown before.
     */
    public void setDrawable(Drawable drawable, int position, int width, int height) {
        // -1 keeps the drawable's own size: a 48x48 icon with width 24 and height -1 gets bounds
        // of 24x48.
        drawable.setBounds(0, 0, width == -1 ? drawable.getIntrinsicWidth() : width,
                height == -1 ? drawable.getIntrinsicHeight() : height);
        // setCompoundDrawables draws with the bounds set just above; any position outside 1-4
        // clears all icons.
        setCompoundDrawables(position == 2 ? drawable : null, position == 1 ? drawable : null,
                position == 3 ? drawable : null, position == 4 ? drawable : null);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (clickAnimation) {
            // This runs on every state change, so alpha goes back to 1 on release.
            setAlpha(isPressed() ? 0.5f : 1f);
        }
    }
}
