/*
 * Shows a vertical picker whose position is currentItem plus a pixel scrollingOffset: row
 * currentItem+i is drawn i row heights from the middle, shifted by the offset. Drags and
 * animations move it through doScroll, which adds the delta, turns whole rows into a new
 * currentItem via setCurrentItem (firing the changing listeners) and keeps the remainder as the
 * offset. Flings, taps and snaps run a Scroller that the animator runnable reads frame by frame,
 * and justify snaps to the nearest row when a fling ends. Row height is measured on first need and
 * cleared by setViewAdapter.
 */
package com.torlafen.app.ui.views.wheelmanage.view.wheelitem;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.torlafen.app.ui.views.wheelmanage.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of adapter rows; the row in the middle is the current item. Dragging or flinging
 * moves the rows, and every row passing the middle changes the current item.
 */
public class WheelView extends View {

	private WheelViewAdapter viewAdapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	private boolean cyclic = false;

	/** Row height in px, 0 until measured. */
	private int itemHeight = 0;
	private int maxItemWidth = 0;
	/** How far the rows are shifted from their resting place, in px (positive = moved down). */
	private int scrollingOffset = 0;
	/**
	 * Cached row views by draw slot, handed back to the adapter as convertView.
	 */
	private View[] rows = new View[0];

	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private int lastScrollY;
	/**
	 * Marks the running animation as a snap, so its end doesn't start another justify.
	 */
	private boolean justifying;
	private final Paint linePaint = new Paint();

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				stopAnimation();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// The detector's dy is old minus new position, so it is negated: a finger moving
				// down gives a positive delta and moves the rows down.
				doScroll((int) -dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				lastScrollY = 0;
				justifying = false;
				// Flings from 0 with wide bounds; the animator feeds position changes as deltas,
				// which is why lastScrollY starts at 0.
				scroller.fling(0, 0, 0, (int) vy, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				post(animator);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Counts rows from the middle to the tap and rounds: height 500, row 100, offset 0
				// and a tap at 420 give round(1.7) = 2, and the scroll of -200 makes the item two
				// below the current one current.
				int shift = Math.round((e.getY() - getHeight() / 2f - scrollingOffset) / getItemHeight());
				startAnimatedScroll(-(shift * getItemHeight() + scrollingOffset));
				return true;
			}
		});
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	private final Runnable animator = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			// Reposts about every 16 ms while moving; a finished fling is followed by a snap, a
			// finished snap by nothing.
			if (more && !scroller.isFinished()) {
				postDelayed(this, 16);
			} else if (!justifying) {
				justify();
			}
		}
	};

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		// Cached rows and height are dropped so the new adapter is measured afresh; currentItem is
		// kept.
		rows = new View[0];
		itemHeight = 0;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Moves to index and tells the changing listeners when it differs from the current item.
	 * Out-of-range indexes wrap on a cyclic wheel and are ignored otherwise.
	 */
	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Wraps either way: with 12 items, -1 becomes 11 and 13 becomes 1.
			index = ((index % count) + count) % count;
		}
		// Clears the offset even when the index is unchanged; doScroll writes its remainder back
		// after this call.
		scrollingOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	/** Stops any running fling and puts the current item back in the middle. */
	public void stopScrolling() {
		stopAnimation();
		scrollingOffset = 0;
		invalidate();
	}

	private void stopAnimation() {
		scroller.forceFinished(true);
		removeCallbacks(animator);
	}

	private int itemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void doScroll(int delta) {
		int count = itemsCount();
		if (count == 0 || delta == 0) {
			return;
		}
		int h = getItemHeight();
		scrollingOffset += delta;
		// Integer division truncates toward zero, so the remainder keeps the offset's sign and
		// stays under a row: row 100, offset 30 plus 150 is 180, one row passed, currentItem minus
		// one and offset 80.
		int passed = scrollingOffset / h;
		int pos = currentItem - passed;
		int offset = scrollingOffset - passed * h;
		if (cyclic) {
			pos = ((pos % count) + count) % count;
		} else {
			// At the first item the rows may not move further down and at the last not further up;
			// past either end the offset is dropped.
			if (pos <= 0) {
				if (pos < 0 || offset > 0) offset = 0;
				pos = 0;
			}
			if (pos >= count - 1) {
				if (pos > count - 1 || offset < 0) offset = 0;
				pos = count - 1;
			}
		}
		setCurrentItem(pos);
		scrollingOffset = offset;
		invalidate();
	}

	/** Scrolls the rows so the nearest one rests in the middle. */
	private void justify() {
		int h = getItemHeight();
		int off = scrollingOffset;
		int dist = -off;
		// Past half a row it goes on to the next row: row 100 and offset 70 give +30, offset -70
		// gives -30; otherwise it moves back by the offset.
		if (Math.abs(off) > h / 2) {
			dist = off > 0 ? h - off : -h - off;
		}
		justifying = true;
		if (dist != 0) {
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, dist, 300);
			post(animator);
		}
	}

	private void startAnimatedScroll(int dist) {
		stopAnimation();
		// A tap scroll already ends on a row, so it is marked as a snap.
		justifying = true;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, dist, 300);
		post(animator);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
			// Keeps scrolling parents from taking the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// A release that the detector didn't turn into a fling or tap snaps to the nearest row.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	/** Binds and lays out the row for an adapter index in a reused slot; null when there is no row. */
	private View getRow(int slot, int index, int width) {
		int count = itemsCount();
		// On a cyclic wheel indexes wrap; otherwise slots before the first or after the last item
		// stay empty.
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return null;
		}
		View v = viewAdapter.getItem(index, rows[slot], null);
		if (v == null) {
			return null;
		}
		rows[slot] = v;
		v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getItemHeight(), MeasureSpec.EXACTLY));
		v.layout(0, 0, width, getItemHeight());
		return v;
	}

	/** Measures the rows once per adapter: tallest row height and widest row width. */
	private void measureRows() {
		// Rows are at least 36dp high; every item is inflated and measured here, once per adapter.
		int min = (int) (36 * getResources().getDisplayMetrics().density);
		int height = 0, width = 0;
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < itemsCount(); i++) {
			View v = viewAdapter.getItem(i, null, null);
			if (v == null) continue;
			v.measure(unspecified, unspecified);
			height = Math.max(height, v.getMeasuredHeight());
			width = Math.max(width, v.getMeasuredWidth());
		}
		itemHeight = Math.max(height, min);
		maxItemWidth = width;
	}

	private int getItemHeight() {
		if (itemHeight == 0) {
			measureRows();
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = getItemHeight();
		int width = resolveSize(maxItemWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(h * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		int h = getItemHeight();
		int width = getWidth();
		int center = getHeight() / 2;
		// One spare row beyond the visible ones on each side, so a row sliding in while scrolling
		// gets drawn: 5 visible items give half 3 and 7 slots.
		int half = visibleItems / 2 + 1;
		if (rows.length != half * 2 + 1) {
			rows = new View[half * 2 + 1];
		}
		canvas.save();
		canvas.clipRect(0, 0, width, getHeight());
		for (int i = -half; i <= half; i++) {
			View v = getRow(i + half, currentItem + i, width);
			if (v == null) continue;
			canvas.save();
			canvas.translate(0, center - h / 2 + i * h + scrollingOffset);
			v.draw(canvas);
			canvas.restore();
		}
		canvas.restore();
		canvas.drawLine(0, center - h / 2, width, center - h / 2, linePaint);
		canvas.drawLine(0, center + h / 2, width, center + h / 2, linePaint);
	}
}
