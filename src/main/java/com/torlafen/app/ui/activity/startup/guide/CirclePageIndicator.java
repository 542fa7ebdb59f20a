/*
 * Draws a horizontal row of equal dots, one per adapter page of a bound ViewPager, plus one filled
 * dot whose x position is the current page plus the scroll fraction, so it glides between dots as
 * the pager is dragged. setViewPager must come first: it installs this view as the pager's
 * page-change listener and reads the starting page. The page callbacks then update mCurrentPage
 * and mPageOffset, redraw, and pass each event on to the one listener given through
 * setOnPageChangeListener.
 */
package com.torlafen.app.ui.activity.startup.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots, one per pager page; the filled dot follows the current page while scrolling.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private static final int COLOR_DOT = 0xFFBDBDBD;
	private static final int COLOR_CURRENT = 0xFF1E88E5;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Dot radius in pixels, 4 dp; at density 2 it is 8 px.
	 */
	private final float mRadius;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private float mPageOffset;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 4 * getResources().getDisplayMetrics().density;
		mPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void setViewPager(ViewPager viewPager) {
		if (viewPager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = viewPager;
		// This replaces whatever listener the pager had, so other code that needs page events must
		// register through this view's setOnPageChangeListener, which forwards them.
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = viewPager.getCurrentItem();
		// Layout is requested as well as a redraw because the measured width depends on the page
		// count.
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager viewPager, int initialPosition) {
		setViewPager(viewPager);
		// Runs after binding, because setCurrentItem throws when no pager is bound.
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// A nonzero offset means a scroll is under way and onPageScrolled already places the dot;
		// only a selection with no pending offset moves it here.
		if (mPageOffset == 0) {
			mCurrentPage = position;
			invalidate();
		}
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE && mViewPager != null) {
			// Once the pager settles, the dot snaps to the final page and the fraction is dropped,
			// so it rests exactly on a dot.
			mCurrentPage = mViewPager.getCurrentItem();
			mPageOffset = 0;
			invalidate();
		}
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	private int getCount() {
		return mViewPager != null && mViewPager.getAdapter() != null ? mViewPager.getAdapter().getCount() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Width holds count diameters plus count minus one gaps of one diameter each, plus one
		// pixel; with 3 pages and an 8 px radius that is 48 + 32 + 1 = 81 px plus padding. With no
		// pager the count is 0 and only padding plus one pixel remains.
		int w = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + Math.max(0, count - 1) * mRadius * 2 + 1);
		int h = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		// Dot centres lie one diameter plus one gap apart, 4 radii, matching the width measured in
		// onMeasure.
		float step = 4 * mRadius;
		float total = (count - 1) * step;
		// Centres the row inside the padding; with 3 dots and an 8 px radius the first and last
		// centres are 64 px apart.
		float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		mPaint.setColor(COLOR_DOT);
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(startX + i * step, cy, mRadius, mPaint);
		}
		mPaint.setColor(COLOR_CURRENT);
		// The filled dot is drawn last, over the row; with page 1 and offset 0.5 it sits 1.5 steps
		// from the first dot, halfway between dots 1 and 2.
		canvas.drawCircle(startX + (mCurrentPage + mPageOffset) * step, cy, mRadius, mPaint);
	}
}
