/*
 * Turns touches into strokes drawn on an offscreen bitmap, which onDraw copies to the screen. A
 * finger down starts a stroke, each move adds a point and redraws every finished stroke plus the
 * current one onto the bitmap, and lifting adds the last point and moves the stroke into the
 * finished list. The bitmap is created on the first touch at the view's size at that moment.
 * getSignatureBitmap returns that drawing on a white background, or null if the pad was never
 * touched.
 */
package com.quaralia.baseapp.component.handwrite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 整个Pad上的手写区，负责接收触摸消息，维护当前的笔画列表，并绘制出来
 */
public class SignPad extends View {

	/**
	 * Finished strokes, all redrawn onto the same bitmap on every move; the bitmap is not cleared
	 * between redraws.
	 */
	List<SignStroke> strokes = new ArrayList<SignStroke>();

	SignStroke currentStroke = null;

	private Canvas strokeCanvas = null;
	private Bitmap strokeBitmap = null;

	Paint paint = new Paint();

	public SignPad(final Context c) {
		super(c);
	}

	public SignPad(final Context c, final AttributeSet attrs) {
		super(c, attrs);
		// Only this constructor sets the paint to black and stroke style.
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float xPosition = event.getX();
		float yPosition = event.getY();
		// Must run before extendStroke, because strokeCanvas stays null until the bitmap exists.
		ensureBitmap();
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			startStroke(new PointF(xPosition, yPosition));
			break;

		case MotionEvent.ACTION_MOVE:
			extendStroke(new PointF(xPosition, yPosition), strokeCanvas);
			break;

		case MotionEvent.ACTION_UP:
			extendStroke(new PointF(xPosition, yPosition), strokeCanvas);
			finishStroke();
			break;

		default:
			return false;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		if (strokeBitmap != null) {
			canvas.drawBitmap(strokeBitmap, 0, 0, paint);
		}
	}

	private void ensureBitmap() {
		if (strokeBitmap == null) {
			// The bitmap is sized once from getWidth and getHeight and is not recreated later.
			strokeBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			strokeCanvas = new Canvas(strokeBitmap);
		}
	}

	private void startStroke(final PointF point) {
		currentStroke = new SignStroke();
		currentStroke.addPoint(point);
	}

	private void extendStroke(final PointF point, final Canvas canvas) {
		for (SignStroke s : strokes) {
			s.draw(canvas, paint);
		}
		// A move with no stroke in progress only redraws the finished strokes.
		if (currentStroke != null) {
			currentStroke.addPoint(point);
			currentStroke.draw(canvas, paint);
		}
	}

	private void finishStroke() {
		strokes.add(currentStroke);
		currentStroke = null;
	}

	public Bitmap getSignatureBitmap() {
		if (strokeBitmap != null) {
			Bitmap bitmap = Bitmap.createBitmap(strokeBitmap.getWidth(), strokeBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// The stroke bitmap is transparent wherever nothing was drawn, so the copy fills white
			// first.
			canvas.drawColor(Color.WHITE);
			canvas.drawBitmap(strokeBitmap, 0, 0, null);
			return bitmap;
		} else {
			// Returns null when no touch has happened yet.
			return strokeBitmap;
		}
	}
}
