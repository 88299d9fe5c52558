/*
 * Draws a passive 3×3 grid of dots that mirrors a pattern. setIndicator marks the cells a pattern
 * passed through by their 0–8 index, resetIndicator unmarks them all, and onDraw paints marked
 * dots filled in the selected colour and the rest as outlines. It ignores the order of the cells
 * and takes no touch input.
 */
package com.quaralia.baseapp.component.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * 创建手势时顶部的小九宫格，显示第一次画的手势
 */
public class LockPatternIndicator extends View {
    private static final int COLOR_NORMAL = Color.parseColor("#FFCCCCCC");
    private static final int COLOR_SELECTED = Color.parseColor("#FF2E7CF6");

    /**
     * Indexed by Cell.getIndex(), which is row*3+column, so 0 is the top-left dot and 8 the
     * bottom-right.
     */
    private final boolean[] selected = new boolean[9];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternIndicator(Context context) {
        this(context, null);
    }

    public LockPatternIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 1dp stroke converted to pixels; it only shows on the outlined, unmarked dots.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /**
     * 显示手势经过的点
     */
    public void setIndicator(List<LockPatternView.Cell> pattern) {
        // Cleared first so dots from an earlier pattern do not stay marked.
        java.util.Arrays.fill(selected, false);
        for (LockPatternView.Cell cell : pattern) {
            selected[cell.getIndex()] = true;
        }
        invalidate();
    }

    /**
     * 清空显示
     */
    public void resetIndicator() {
        java.util.Arrays.fill(selected, false);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
        float cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
        // The radius is 30% of the smaller cell side, so dots keep a gap between them even when
        // the view is not square.
        float r = Math.min(cellWidth, cellHeight) * 0.3f;
        for (int i = 0; i < 9; i++) {
            // Cell i sits at column i%3 and row i/3, centred in its third; for example, i=5 gives
            // column 2, row 1.
            float cx = getPaddingLeft() + cellWidth * (i % 3 + 0.5f);
            float cy = getPaddingTop() + cellHeight * (i / 3 + 0.5f);
            paint.setColor(selected[i] ? COLOR_SELECTED : COLOR_NORMAL);
            paint.setStyle(selected[i] ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(cx, cy, r, paint);
        }
    }
}
