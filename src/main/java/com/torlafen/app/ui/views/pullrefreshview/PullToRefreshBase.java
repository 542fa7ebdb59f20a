/*
 * Puts a scrolling view between a header and a footer and lets the user drag past its top or its
 * end to start a refresh or a load. Negative padding keeps header and footer just out of view, and
 * the container's own scroll reveals them: negative scrollY shows the header, positive the footer.
 * onInterceptTouchEvent takes a vertical drag once it passes the touch slop with the content at
 * the matching edge; onTouchEvent then moves the container through pullBy, and release either
 * starts refreshing or scrolls back. While either refresh flag is set no new drag starts; the
 * complete calls clear the flag, reset the layout and scroll back to 0.
 */
package com.torlafen.app.ui.views.pullrefreshview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * Vertical container: header, the refreshable view, footer. Header and footer sit just outside the
 * visible area (negative padding) and come into view by scrolling the container. Pulling down at
 * the top past the header height refreshes, pulling up at the end (when pull-load is enabled)
 * loads more; both report to the OnRefreshListener.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * The container moves half the finger distance: a 240px drag scrolls 120px.
	 */
	private static final float FRICTION = 2f;
	private static final int LOADING_SIZE_DP = 60;

	private final T mRefreshableView;
	private final LoadingLayout mHeader;
	private final LoadingLayout mFooter;
	private final int mLoadingSize;
	private final int mTouchSlop;
	private final Scroller mScroller;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullLoadEnabled = false;
	private boolean mPullDownRefreshing = false;
	private boolean mPullUpRefreshing = false;
	private boolean mIsBeingDragged = false;
	/**
	 * Set when a drag starts; it picks header or footer and the clamp direction for the whole
	 * drag.
	 */
	private boolean mDraggingDown;
	private float mLastY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mLoadingSize = (int) (LOADING_SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScroller = new Scroller(context);

		mHeader = new LoadingLayout(context, mLoadingSize, true);
		mFooter = new LoadingLayout(context, mLoadingSize, false);
		mRefreshableView = createRefreshableView(context);
		addView(mHeader, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLoadingSize));
		// Height 0 with weight 1 gives the refreshable view all the height that header and footer
		// leave.
		addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLoadingSize));
		setPadding(getPaddingLeft(), -mLoadingSize, getPaddingRight(), -mLoadingSize);
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	ILoadingLayout getFooterLoadingLayout() {
		return mFooter;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeader.setLastUpdatedLabel(label);
	}

	/**
	 * After delayMillis enters the pull-down refreshing state and calls onPullDownToRefresh, also
	 * when not yet laid out or hidden. A call while already refreshing starts it again.
	 */
	public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// A running load is dropped without telling the listener, and with its flag
				// cleared a later onPullUpRefreshComplete does nothing.
				if (mPullUpRefreshing) {
					mPullUpRefreshing = false;
					mFooter.setState(ILoadingLayout.State.RESET);
				}
				startPullDownRefresh(smoothScroll);
			}
		}, delayMillis);
	}

	public void onPullDownRefreshComplete() {
		// Acts only while refreshing, so a second or stray call is ignored.
		if (mPullDownRefreshing) {
			mPullDownRefreshing = false;
			mHeader.setState(ILoadingLayout.State.RESET);
			scrollToY(0, true);
		}
	}

	public void onPullUpRefreshComplete() {
		if (mPullUpRefreshing) {
			mPullUpRefreshing = false;
			// NO_MORE_DATA is kept so the footer goes on showing it after the last load.
			if (mFooter.getState() != ILoadingLayout.State.NO_MORE_DATA) {
				mFooter.setState(ILoadingLayout.State.RESET);
			}
			scrollToY(0, true);
		}
	}

	private void startPullDownRefresh(boolean smooth) {
		mPullDownRefreshing = true;
		mHeader.setState(ILoadingLayout.State.REFRESHING);
		// Scrolls up by exactly one header height, showing the whole header.
		scrollToY(-mLoadingSize, smooth);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	private void startPullUpRefresh() {
		mPullUpRefreshing = true;
		mFooter.setState(ILoadingLayout.State.REFRESHING);
		scrollToY(mLoadingSize, true);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	private void scrollToY(int y, boolean smooth) {
		// Stops any running animation first so it can't keep moving the scroll after this call;
		// smooth scrolls take 250 ms, the others jump at once.
		mScroller.abortAnimation();
		if (smooth && getScrollY() != y) {
			mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 250);
			postInvalidate();
		} else {
			scrollTo(0, y);
		}
	}

	@Override
	public void computeScroll() {
		// Called while drawing; each step applies the scroller's next position and asks for
		// another frame until the animation ends.
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mLastY;
			// No new drag starts while a refresh or load runs, and a move inside the slop stays
			// with the child.
			if (!mIsBeingDragged && Math.abs(dy) > mTouchSlop && !mPullDownRefreshing && !mPullUpRefreshing) {
				if (dy > 0 && isReadyForPullDown()) {
					mIsBeingDragged = true;
					mDraggingDown = true;
				} else if (dy < 0 && mPullLoadEnabled && isReadyForPullUp()) {
					mIsBeingDragged = true;
					mDraggingDown = false;
				}
				if (mIsBeingDragged) {
					mScroller.abortAnimation();
					// Restarting from here keeps the slop distance out of the pull.
					mLastY = ev.getY();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		// Returning true takes the rest of the gesture from the child, which gets ACTION_CANCEL.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only drags that onInterceptTouchEvent started are handled here.
		if (!mIsBeingDragged) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mLastY;
			mLastY = ev.getY();
			pullBy(dy / FRICTION);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			release();
			return true;
		}
		return true;
	}

	private void pullBy(float delta) {
		// A finger moving down gives a positive delta and a more negative scrollY: at -50, a 40px
		// move (delta 20) gives -70. The clamp keeps a downward pull off the footer side and an
		// upward one off the header side.
		int y = (int) (getScrollY() - delta);
		y = mDraggingDown ? Math.min(0, y) : Math.max(0, y);
		scrollTo(0, y);
		LoadingLayout layout = mDraggingDown ? mHeader : mFooter;
		// Past 1 the header or footer is fully shown: with mLoadingSize 165, y -200 gives 1.21 and
		// RELEASE_TO_REFRESH.
		float scale = Math.abs(y) / (float) mLoadingSize;
		layout.onPull(scale);
		// A footer in NO_MORE_DATA keeps its text and never reaches RELEASE_TO_REFRESH, so release
		// won't start a load.
		if (layout.getState() != ILoadingLayout.State.NO_MORE_DATA) {
			layout.setState(scale > 1f ? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH);
		}
	}

	private void release() {
		LoadingLayout layout = mDraggingDown ? mHeader : mFooter;
		// Refreshing starts only if the last pullBy went past one loading height; otherwise the
		// layout is reset and slides back.
		if (layout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
			if (mDraggingDown) {
				startPullDownRefresh(true);
			} else {
				startPullUpRefresh();
			}
		} else {
			if (layout.getState() != ILoadingLayout.State.NO_MORE_DATA) {
				layout.setState(ILoadingLayout.State.RESET);
			}
			scrollToY(0, true);
		}
	}

	/**
	 * Header or footer: a hint line for the state, a spinner while refreshing and, for the header,
	 * the last-updated label.
	 */
	static class LoadingLayout extends LinearLayout implements ILoadingLayout {

		private final boolean mIsHeader;
		private final int mContentSize;
		private final TextView mHint;
		private final TextView mTime;
		private final ProgressBar mProgress;
		/**
		 * Starts at NONE so the setState(RESET) in the constructor isn't skipped by the
		 * equal-state check.
		 */
		private State mState = State.NONE;

		LoadingLayout(Context context, int contentSize, boolean isHeader) {
			super(context);
			mIsHeader = isHeader;
			mContentSize = contentSize;
			setOrientation(HORIZONTAL);
			setGravity(Gravity.CENTER);

			mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mProgress.setVisibility(GONE);
			addView(mProgress);

			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(VERTICAL);
			texts.setGravity(Gravity.CENTER_HORIZONTAL);
			texts.setPadding(contentSize / 6, 0, 0, 0);
			mHint = new TextView(context);
			mHint.setTextColor(0xFF666666);
			mHint.setTextSize(14);
			texts.addView(mHint);
			mTime = new TextView(context);
			mTime.setTextColor(0xFF999999);
			mTime.setTextSize(12);
			mTime.setVisibility(GONE);
			texts.addView(mTime);
			addView(texts);
			setState(State.RESET);
		}

		void setLastUpdatedLabel(CharSequence label) {
			// An empty label hides the time row.
			mTime.setText(TextUtils.isEmpty(label) ? "" : "最后更新: " + label);
			mTime.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
		}

		@Override
		public State getState() {
			return mState;
		}

		@Override
		public void setState(State state) {
			// pullBy calls this on every move after onPull; the early return keeps the faded alpha
			// unless the state really changes.
			if (mState == state) {
				return;
			}
			mState = state;
			mProgress.setVisibility(state == State.REFRESHING ? VISIBLE : GONE);
			mHint.setAlpha(1f);
			switch (state) {
			case RELEASE_TO_REFRESH:
				mHint.setText(mIsHeader ? "松开后刷新" : "松开后加载更多");
				break;
			case REFRESHING:
			case LOADING:
				mHint.setText("正在加载...");
				break;
			case NO_MORE_DATA:
				mHint.setText("没有更多数据了");
				break;
			default:
				mHint.setText(mIsHeader ? "下拉可以刷新" : "上拉加载更多");
				break;
			}
		}

		@Override
		public void onPull(float scale) {
			// Fades the hint in: 0.3 with no pull, 0.65 at half, full from one loading height on.
			mHint.setAlpha(Math.min(1f, 0.3f + scale * 0.7f));
		}

		@Override
		public int getContentSize() {
			return mContentSize;
		}
	}
}
