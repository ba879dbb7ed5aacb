package com.melraro.base.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps a scrollable view (the refreshable view, made by the subclass) with a pull-down refresh
 * header above it and a loading footer below it.
 * <ul>
 * <li>Pull-down refresh: dragging down while the view is at its top shows the
 * header; releasing it past its height calls OnRefreshListener.onPullDownToRefresh, and
 * onPullDownRefreshComplete closes it.</li>
 * <li>Pull-up load (setPullLoadEnabled): the same gesture upwards at the end of the view calls
 * onPullUpToRefresh.</li>
 * <li>Scroll load (setScrollLoadEnabled, used by subclasses): reaching the end of the view while
 * more data exists (setHasMoreData) shows the footer and calls onPullUpToRefresh.
 * onPullUpRefreshComplete closes the footer.</li>
 * </ul>
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int STATE_NONE = 0;
	private static final int STATE_PULL_DOWN = 1;
	private static final int STATE_RELEASE_DOWN = 2;
	private static final int STATE_REFRESHING = 3;
	private static final int STATE_PULL_UP = 4;
	private static final int STATE_RELEASE_UP = 5;
	private static final int STATE_LOADING = 6;

	/** The header and footer follow half of the finger's travel. */
	private static final float OFFSET_RADIO = 2f;

	private T mRefreshableView;
	private FrameLayout mRefreshableViewWrapper;

	private LinearLayout mHeaderLayout;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	private int mHeaderHeight;

	private LinearLayout mFooterLayout;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private int mFooterHeight;

	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	private boolean mHasMoreData = true;

	private int mState = STATE_NONE;
	private int mTouchSlop;
	private float mLastMotionY;
	private float mStartY;
	private boolean mIsBeingDragged = false;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Creates the view that scrolls and gets refreshed.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * True when the refreshable view shows its first content at the top.
	 */
	protected abstract boolean isReadyForPullDown();

	/**
	 * True when the refreshable view shows its last content at the bottom.
	 */
	protected abstract boolean isReadyForPullUp();

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		int pad = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);

		mHeaderLayout = new LinearLayout(context);
		mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
		mHeaderLayout.setGravity(Gravity.CENTER);
		LinearLayout headerRow = new LinearLayout(context);
		headerRow.setOrientation(LinearLayout.HORIZONTAL);
		headerRow.setGravity(Gravity.CENTER);
		headerRow.setPadding(0, pad, 0, pad / 2);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(View.GONE);
		headerRow.addView(mHeaderProgress);
		mHeaderHint = new TextView(context);
		mHeaderHint.setPadding(pad, 0, 0, 0);
		mHeaderHint.setText("下拉刷新");
		headerRow.addView(mHeaderHint);
		mHeaderLayout.addView(headerRow);
		mHeaderTime = new TextView(context);
		mHeaderTime.setTextSize(12);
		mHeaderTime.setPadding(0, 0, 0, pad / 2);
		mHeaderTime.setVisibility(View.GONE);
		mHeaderLayout.addView(mHeaderTime);

		mFooterLayout = new LinearLayout(context);
		mFooterLayout.setOrientation(LinearLayout.HORIZONTAL);
		mFooterLayout.setGravity(Gravity.CENTER);
		mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterProgress.setVisibility(View.GONE);
		mFooterLayout.addView(mFooterProgress);
		mFooterHint = new TextView(context);
		mFooterHint.setPadding(pad, pad, 0, pad);
		mFooterHint.setText("上拉加载更多");
		mFooterLayout.addView(mFooterHint);

		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		addView(mHeaderLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addView(mRefreshableViewWrapper, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooterLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mHeaderLayout.measure(unspecified, unspecified);
		mHeaderHeight = mHeaderLayout.getMeasuredHeight();
		mFooterLayout.measure(unspecified, unspecified);
		mFooterHeight = mFooterLayout.getMeasuredHeight();
		setHeaderOffset(0);
		setFooterOffset(0);
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	/**
	 * With false, neither scrolling nor pulling to the end loads again, and the footer says so
	 * while it is shown.
	 */
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		if (!hasMoreData) {
			mFooterHint.setText("没有更多数据了");
		} else {
			mFooterHint.setText("上拉加载更多");
		}
	}

	public boolean hasMoreData() {
		return mHasMoreData;
	}

	/**
	 * Text shown under the refresh hint, e.g. the time of the last refresh.
	 */
	public void setLastUpdatedLabel(CharSequence label) {
		if (TextUtils.isEmpty(label)) {
			mHeaderTime.setVisibility(View.GONE);
		} else {
			mHeaderTime.setText("最后更新：" + label);
			mHeaderTime.setVisibility(View.VISIBLE);
		}
		int visibleHeight = mHeaderLayout.getPaddingTop() + mHeaderHeight;
		mHeaderLayout.setPadding(0, 0, 0, 0);
		mHeaderLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeaderLayout.getMeasuredHeight();
		if (mState == STATE_REFRESHING) {
			setHeaderOffset(mHeaderHeight);
		} else {
			setHeaderOffset(visibleHeight);
		}
	}

	public void onPullDownRefreshComplete() {
		if (mState == STATE_REFRESHING || mState == STATE_PULL_DOWN || mState == STATE_RELEASE_DOWN) {
			mState = STATE_NONE;
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderHint.setText("下拉刷新");
			setHeaderOffset(0);
		}
	}

	public void onPullUpRefreshComplete() {
		if (mState == STATE_LOADING || mState == STATE_PULL_UP || mState == STATE_RELEASE_UP) {
			mState = STATE_NONE;
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText(mHasMoreData ? "上拉加载更多" : "没有更多数据了");
			setFooterOffset(0);
		}
	}

	/**
	 * Called by subclasses when scroll-load is on and the end of the view came into sight.
	 */
	protected void startLoading() {
		if (mState != STATE_NONE || !mHasMoreData) {
			return;
		}
		mState = STATE_LOADING;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setText("正在加载...");
		setFooterOffset(mFooterHeight);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	private void setHeaderOffset(int visibleHeight) {
		mHeaderLayout.setPadding(0, visibleHeight - mHeaderHeight, 0, 0);
	}

	private void setFooterOffset(int visibleHeight) {
		mFooterLayout.setVisibility(visibleHeight > 0 ? View.VISIBLE : View.GONE);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterLayout.getLayoutParams();
		lp.height = visibleHeight >= mFooterHeight ? LinearLayout.LayoutParams.WRAP_CONTENT : visibleHeight;
		mFooterLayout.setLayoutParams(lp);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mState == STATE_REFRESHING || mState == STATE_LOADING) {
			return false;
		}
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			mLastMotionY = event.getY();
			mIsBeingDragged = false;
		} else if (action == MotionEvent.ACTION_MOVE) {
			checkStartDrag(event);
		}
		return mIsBeingDragged;
	}

	/**
	 * Starts a pull when the finger has moved past the touch slop towards an end the view has
	 * reached.
	 */
	private void checkStartDrag(MotionEvent event) {
		float deltaY = event.getY() - mLastMotionY;
		if (Math.abs(deltaY) <= mTouchSlop) {
			return;
		}
		if (deltaY > 0 && isReadyForPullDown()) {
			mIsBeingDragged = true;
			mStartY = event.getY();
			mState = STATE_PULL_DOWN;
		} else if (mPullLoadEnabled && mHasMoreData && deltaY < 0 && isReadyForPullUp()) {
			mIsBeingDragged = true;
			mStartY = event.getY();
			mState = STATE_PULL_UP;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mState == STATE_REFRESHING || mState == STATE_LOADING) {
			return super.onTouchEvent(event);
		}
		if (!mIsBeingDragged) {
			// Reached when no child took the touch (e.g. an empty grid): follow it from here.
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			if (action == MotionEvent.ACTION_DOWN) {
				mLastMotionY = event.getY();
				return true;
			}
			if (action == MotionEvent.ACTION_MOVE) {
				checkStartDrag(event);
			}
			if (!mIsBeingDragged) {
				return true;
			}
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			float distance = (event.getY() - mStartY) / OFFSET_RADIO;
			if (mState == STATE_PULL_DOWN || mState == STATE_RELEASE_DOWN) {
				int offset = (int) Math.max(0, distance);
				setHeaderOffset(offset);
				mState = offset >= mHeaderHeight ? STATE_RELEASE_DOWN : STATE_PULL_DOWN;
				mHeaderHint.setText(mState == STATE_RELEASE_DOWN ? "松开刷新" : "下拉刷新");
			} else if (mState == STATE_PULL_UP || mState == STATE_RELEASE_UP) {
				int offset = (int) Math.max(0, -distance);
				setFooterOffset(Math.min(offset, mFooterHeight));
				mState = offset >= mFooterHeight ? STATE_RELEASE_UP : STATE_PULL_UP;
				mFooterHint.setText(mState == STATE_RELEASE_UP ? "松开加载" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			if (mState == STATE_RELEASE_DOWN) {
				mState = STATE_REFRESHING;
				setHeaderOffset(mHeaderHeight);
				mHeaderProgress.setVisibility(View.VISIBLE);
				mHeaderHint.setText("正在刷新...");
				if (mRefreshListener != null) {
					mRefreshListener.onPullDownToRefresh(this);
				}
			} else if (mState == STATE_RELEASE_UP) {
				mState = STATE_NONE;
				startLoading();
			} else if (mState == STATE_PULL_DOWN) {
				onPullDownRefreshComplete();
			} else if (mState == STATE_PULL_UP) {
				onPullUpRefreshComplete();
			}
			return true;
		default:
			return true;
		}
	}
}
