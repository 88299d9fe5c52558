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
		PointF pointA;
		PointF pointC = points.get(0);
		PointF pointD = points.get(0);

		int threshold = 0;

		// 当书写速度较快时，书写开始的时候线条会细一些，处理为阶梯式，开始第一帧加宽字
		float scale = 0, scale1 = 0, scale2 = 0;
		long time = timestamps.get(timestamps.size() - 1) - timestamps.get(0);
		long start = time / 10;

		for (int i = 1; i < points.size() - 1; i++) {
			if (timestamps.get(i) > start) {
				break;
			}
			threshold++;
		}
		if (threshold > points.size() / 50) {
			threshold = points.size() / 50;
		}
		threshold = threshold > 10 ? 10 : threshold;
		threshold = threshold > 5 ? threshold : 5;
		long end = timestamps.get(timestamps.size() - 1) - time / 6;

		int threshold2 = 0;

		for (int i = points.size() - 1; i >= 0; i--) {
			if (timestamps.get(i) < end) {
				break;
			}
			threshold2++;
		}
		threshold2 = threshold2 > 5 ? threshold2 : 5;
		scale = (float) (4.0 / threshold2);
		scale1 = threshold == 0 ? 4 : scale;

		for (int i = 1; i < points.size() - 1; i++) {
			if (i <= threshold - 1) {
				scale1 += (float) (4.0 / threshold);
			}

			if (i > (points.size() - threshold2) - 1) {
				scale1 -= scale;
			}
			scale2 = baseWidth * scale1;
			style.setStrokeWidth(scale2);
			pointA = points.get(i);
			canvas.drawLine(pointC.x, pointC.y, pointA.x, pointA.y, style);
			canvas.drawLine(pointD.x, pointD.y, pointA.x, pointA.y, style);
			pointC = pointD;
			pointD = pointA;

		}
	}
}
