/*
 * Adapts the pull-to-refresh base to a GridView: it builds the grid, registers itself as the
 * grid's scroll listener, and answers the base's end checks from the grid's first and last visible
 * children. A missing or empty adapter counts as being at both ends, so an empty grid can still be
 * pulled.
 */
package com.melraro.base.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.GridView;

/**
 * PullToRefreshBase around a GridView. With scroll-load on, letting the grid come to rest at its
 * last item starts a load (onPullUpToRefresh) while more data exists.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> implements AbsListView.OnScrollListener {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = new GridView(context);
		// Only one scroll listener is held by the grid, so setting another one later stops
		// scroll-load.
		gridView.setOnScrollListener(this);
		return gridView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		GridView gridView = getRefreshableView();
		Adapter adapter = gridView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (gridView.getFirstVisiblePosition() == 0 && gridView.getChildCount() > 0) {
			// True only when row 0 is shown and its top edge is not scrolled above the top
			// padding.
			return gridView.getChildAt(0).getTop() >= gridView.getPaddingTop();
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullUp() {
		GridView gridView = getRefreshableView();
		Adapter adapter = gridView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		int lastIndex = adapter.getCount() - 1;
		if (gridView.getLastVisiblePosition() >= lastIndex && gridView.getChildCount() > 0) {
			View last = gridView.getChildAt(gridView.getChildCount() - 1);
			// For example, with height 800 and bottom padding 10, the last child must end at or
			// above 790.
			return last.getBottom() <= gridView.getHeight() - gridView.getPaddingBottom();
		}
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Firing only on SCROLL_STATE_IDLE means a fling past the end loads once it stops, and
		// startLoading ignores calls while a refresh or load runs.
		if (isScrollLoadEnabled() && hasMoreData() && scrollState == SCROLL_STATE_IDLE
				&& view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
