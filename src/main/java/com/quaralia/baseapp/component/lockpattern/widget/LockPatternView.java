/*
 * Implements 3×3 pattern input. onTouchEvent maps each touch point, including batched historical
 * points, to the dot whose circle contains it, then appends new dots to pattern, marks them in
 * selected, and reports start and completion to the listener. onDraw paints lines between the dots
 * in order, a trailing line to the finger while inProgress is true, and the dots in the normal,
 * selected or error colour. Callers show a result through setPattern and clear it with
 * clearPatternDelayed; a new touch cancels any pending clear. onMeasure makes the view square.
 */
package com.quaralia.baseapp.component.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势视图：按下开始，经过的点依次连起来，抬起时完成
 */
public class LockPatternView extends View {

    /**
     * 显示模式：DEFAULT清空手势回到初始状态，ERROR以错误颜色显示当前手势
     */
    public enum DisplayMode {
        DEFAULT, ERROR
    }

    /**
     * 手势监听
     */
    public interface OnPatternListener {
        /**
         * 开始绘制手势
         */
        void onPatternStart();

        /**
         * 手势绘制完成（至少经过一个点）
         *
         * @param pattern 依次经过的点
         */
        void onPatternComplete(List<Cell> pattern);
    }

    /**
     * 九宫格中的一个点，每个位置只有一个实例
     */
    public static class Cell {
        /**
         * Holds one instance per position, built once in the static block, so cells can be
         * compared by identity; Cell.of throws ArrayIndexOutOfBoundsException for a row or column
         * outside 0–2.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        /**
         * 从左上角起按行的序号，0-8
         */
        public int getIndex() {
            // For example, row 2, column 1 gives 2*3+1 = 7.
            return row * 3 + column;
        }
    }

    private static final int COLOR_NORMAL = Color.parseColor("#FFCCCCCC");
    private static final int COLOR_SELECTED = Color.parseColor("#FF2E7CF6");
    private static final int COLOR_ERROR = Color.parseColor("#FFF54B4B");

    /**
     * Keeps the visiting order, while selected marks the same cells by position for quick lookup;
     * select and clearPattern update both so they stay in step.
     */
    private final List<Cell> pattern = new ArrayList<>();
    private final boolean[][] selected = new boolean[3][3];
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DisplayMode displayMode = DisplayMode.DEFAULT;
    private OnPatternListener onPatternListener;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; it stops setPattern(DEFAULT) from
     * clearing a pattern being drawn and turns on the trailing line in onDraw.
     */
    private boolean inProgress = false;
    private boolean tactileFeedbackEnabled = false;
    /**
     * Last touch position, used only as the end of the trailing line.
     */
    private float touchX, touchY;

    /**
     * Kept as a single instance so removeCallbacks can find and drop a pending clear.
     */
    private final Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke widths of 3dp for the circles and 4dp for the lines, converted to pixels.
        circlePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        linePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        this.onPatternListener = onPatternListener;
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    /**
     * 设置显示模式，见{@link DisplayMode}；绘制中设置DEFAULT不清空正在画的手势
     */
    public void setPattern(DisplayMode mode) {
        displayMode = mode;
        // ERROR keeps the current pattern and only changes the colour that onDraw uses.
        if (mode == DisplayMode.DEFAULT && !inProgress) {
            clearPattern();
        }
        invalidate();
    }

    /**
     * 延迟清空手势
     */
    public void clearPatternDelayed(long delayMillis) {
        // Removing first leaves at most one clear pending and restarts the delay from now.
        removeCallbacks(clearPatternRunnable);
        postDelayed(clearPatternRunnable, delayMillis);
    }

    /**
     * 取消延迟清空
     */
    public void cancelClearPattern() {
        removeCallbacks(clearPatternRunnable);
    }

    private void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            java.util.Arrays.fill(row, false);
        }
        // Also resets the mode, so an error colour does not carry over to the next pattern.
        displayMode = DisplayMode.DEFAULT;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the smaller side so the grid is square; if one side measured 0, the larger is used
        // instead, so 0×600 becomes 600×600.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (size == 0) {
            size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(size, size);
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    private float radius() {
        // For example, a 300px square with no padding gives 100px cells and a 30px radius.
        return Math.min(cellWidth(), cellHeight()) * 0.3f;
    }

    /**
     * 触点所在的点，不在任何点的圆内时为null
     */
    private Cell cellAt(float x, float y) {
        float r = radius();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                // Compares squared distances, which avoids a square root; a point in the gap
                // between circles matches no dot.
                if (dx * dx + dy * dy <= r * r) {
                    return Cell.of(row, column);
                }
            }
        }
        return null;
    }

    /**
     * 加入触点所在的点；与上一个点隔着一个未选的点连成直线时，把中间的点一并加入
     */
    private void addHit(float x, float y) {
        Cell cell = cellAt(x, y);
        // Dots already selected are skipped, so each dot appears at most once in pattern.
        if (cell == null || selected[cell.row][cell.column]) {
            return;
        }
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            // Both differences are even only when the two dots lie two steps apart in a straight
            // row, column or diagonal with one dot between them; for example, going from (0,0) to
            // (2,2) adds (1,1) first.
            if (dRow % 2 == 0 && dColumn % 2 == 0) {
                Cell middle = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
                if (!selected[middle.row][middle.column]) {
                    select(middle);
                }
            }
        }
        select(cell);
    }

    private void select(Cell cell) {
        selected[cell.row][cell.column] = true;
        pattern.add(cell);
        if (tactileFeedbackEnabled) {
            // Vibrates once for each dot added, including a middle dot inserted by addHit.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false lets a disabled view pass touches on to other handlers.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture first cancels any pending delayed clear, then drops the old
                // pattern before recording the first dot.
                cancelClearPattern();
                clearPattern();
                inProgress = true;
                if (onPatternListener != null) {
                    onPatternListener.onPatternStart();
                }
                addHit(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Historical points are positions batched since the last event; checking them
                // stops a fast swipe from skipping dots it passed over.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addHit(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addHit(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                inProgress = false;
                // The listener gets a copy, so a later clear does not empty the list it holds; a
                // release that touched no dot is not reported, even though onPatternStart was
                // called.
                if (!pattern.isEmpty() && onPatternListener != null) {
                    onPatternListener.onPatternComplete(new ArrayList<>(pattern));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is cleared without notifying the listener.
                inProgress = false;
                clearPattern();
                break;
            default:
                break;
        }
        // Stored for every action so the trailing line follows the finger.
        touchX = event.getX();
        touchY = event.getY();
        invalidate();
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // ERROR recolours both the lines and the selected dots.
        int activeColor = displayMode == DisplayMode.ERROR ? COLOR_ERROR : COLOR_SELECTED;
        float r = radius();

        // 连线
        linePaint.setColor(activeColor);
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1);
            Cell to = pattern.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), linePaint);
        }
        // Draws the trailing line from the last dot to the finger only while the finger is down.
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, linePaint);
        }

        // 九个点
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float cx = centerX(column);
                float cy = centerY(row);
                circlePaint.setStyle(Paint.Style.STROKE);
                // Every dot gets an outline; selected dots also get a filled centre with one third
                // of the radius.
                circlePaint.setColor(selected[row][column] ? activeColor : COLOR_NORMAL);
                canvas.drawCircle(cx, cy, r, circlePaint);
                if (selected[row][column]) {
                    circlePaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(cx, cy, r / 3, circlePaint);
                }
            }
        }
    }
}
