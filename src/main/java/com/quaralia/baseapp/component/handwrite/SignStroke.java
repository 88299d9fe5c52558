package com.quaralia.baseapp.component.handwrite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SignStroke {

	private int baseWidth = 3;

	private List<PointF> points = new ArrayList<PointF>();

	private List<Long> timestamps = new ArrayList<Long>();
	private Date startTime;

	public SignStroke() {
	}

	/**
	 * Add a point to the stroke, with X and Y coordinates.
	 *
	 * @param p
	 *            the current PointF to add to the stroke.
	 */
	public void addPoint(final PointF p) {
		points.add(p);
		if (timestamps.size() == 0) {
			timestamps.add(0L);
			startTime = new Date();
		} else {
			timestamps.add((new Date()).getTime() - startTime.getTime());
		}
	}

	/**
	 * draw the stroke into a canvas (as a series of consecutive lines).
	 *
	 * @param canvas
	 *            The canvas to draw the stroke on.
	 * @param style
	 *            The paint style for drawing the stroke.
	 */
	public void draw(final Canvas canvas, final Paint style) {
		if (points.size() < 3) {
			return;
		}
		PointF current;
		PointF secondLast = points.get(0);
		PointF last = points.get(0);

		int startPoints = 0;

		// 当书写速度较快时，书写开始的时候线条会细一些，处理为阶梯式，开始第一帧加宽字
		float endStep = 0, widthScale = 0;
		long time = timestamps.get(timestamps.size() - 1) - timestamps.get(0);
		long start = time / 10;

		for (int i = 1; i < points.size() - 1; i++) {
			if (timestamps.get(i) > start) {
				break;
			}
			startPoints++;
		}
		if (startPoints > points.size() / 50) {
			startPoints = points.size() / 50;
		}
		startPoints = startPoints > 10 ? 10 : startPoints;
		startPoints = startPoints > 5 ? startPoints : 5;
		long end = timestamps.get(timestamps.size() - 1) - time / 6;

		int endPoints = 0;

		for (int i = points.size() - 1; i >= 0; i--) {
			if (timestamps.get(i) < end) {
				break;
			}
			endPoints++;
		}
		endPoints = endPoints > 5 ? endPoints : 5;
		endStep = (float) (4.0 / endPoints);
		widthScale = startPoints == 0 ? 4 : endStep;

		for (int i = 1; i < points.size() - 1; i++) {
			if (i <= startPoints - 1) {
				widthScale += (float) (4.0 / startPoints);
			}

			if (i > (points.size() - endPoints) - 1) {
				widthScale -= endStep;
			}
			style.setStrokeWidth(baseWidth * widthScale);
			current = points.get(i);
			canvas.drawLine(secondLast.x, secondLast.y, current.x, current.y, style);
			canvas.drawLine(last.x, last.y, current.x, current.y, style);
			secondLast = last;
			last = current;

		}
	}
}
