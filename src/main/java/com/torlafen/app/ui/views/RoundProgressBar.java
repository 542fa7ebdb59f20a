/*
 * Draws a grey ring with two coloured arcs laid end to end from the top, both scaled against one
 * max. The setters only store pending values; update() copies them into the shown fields and posts
 * a redraw, and onDraw reads only the shown fields, so a group of changes appears together.
 * onMeasure asks for a 40dp square unless the layout fixes the size.
 */
package com.torlafen.app.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring gauge with two values against one max: the progress arc (quick piles) starts at the top,
 * the second-progress arc (slow piles) follows it; the rest of the ring stays grey. Values set take
 * effect on the ring at update().
 */
public class RoundProgressBar extends View {

	private static final int DEFAULT_SIZE_DP = 40;
	private static final int COLOR_RING = 0xFFDDDDDD;
	private static final int COLOR_PROGRESS = 0xFFFF8C00;
	private static final int COLOR_SECOND = 0xFF1E88E5;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int max;
	private int progress;
	private int secondProgress;
	/**
	 * Snapshot that onDraw reads; only update() writes it.
	 */
	private int shownMax, shownProgress, shownSecond;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	public void setMax(int max) {
		this.max = max;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setSecondProgress(int secondProgress) {
		this.secondProgress = secondProgress;
	}

	public void update() {
		shownMax = max;
		shownProgress = progress;
		shownSecond = secondProgress;
		// postInvalidate also works off the UI thread.
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int def = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);
		setMeasuredDimension(resolveSize(def, widthMeasureSpec), resolveSize(def, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		if (size <= 0) {
			return;
		}
		// The stroke is an eighth of the side and the oval is inset by half a stroke so the thick
		// line stays inside the square; size 80 gives stroke 10 and an oval 70 wide.
		float stroke = size / 8f;
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f + stroke / 2;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f + stroke / 2;
		mOval.set(left, top, left + size - stroke, top + size - stroke);
		mPaint.setStrokeWidth(stroke);

		mPaint.setColor(COLOR_RING);
		canvas.drawArc(mOval, 0, 360, false, mPaint);
		// Guards the division in sweep; with no max only the grey ring shows.
		if (shownMax <= 0) {
			return;
		}
		float first = sweep(shownProgress, 360);
		// The second arc is capped at what the first leaves: max 10, progress 3 and second 9 give
		// 108 and min(324, 252) = 252 degrees, filling the ring.
		float second = sweep(shownSecond, 360 - first);
		if (first > 0) {
			mPaint.setColor(COLOR_PROGRESS);
			canvas.drawArc(mOval, -90, first, false, mPaint);
		}
		if (second > 0) {
			mPaint.setColor(COLOR_SECOND);
			canvas.drawArc(mOval, -90 + first, second, false, mPaint);
		}
	}

	private float sweep(int value, float limit) {
		// Negative values count as 0.
		float s = 360f * Math.max(0, value) / shownMax;
		return Math.min(s, limit);
	}
}
