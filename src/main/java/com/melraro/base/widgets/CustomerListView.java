package com.melraro.base.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with pull-down refresh and load-more.
 * <p>
 * A refresh header is the list's first row (position 0), hidden above the top until the list is
 * pulled down at its top; releasing it far enough calls OnRefreshListener.onRefresh. A load-more
 * footer is the last row; it starts hidden and the caller shows it with setFooterVisibility while
 * more pages exist. When it is visible, scrolling to the end of the list or tapping it calls
 * OnLoadListener.onLoad once. onRefreshComplete ends both the refresh and the load.
 */
public class CustomerListView extends ListView implements AbsListView.OnScrollListener {

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	/** The header moves by a third of the finger's travel. */
	private static final int RATIO = 3;

	private LinearLayout headView;
	private TextView headTipsTextView;
	private TextView headLastUpdatedTextView;
	private ProgressBar headProgressBar;
	private int headContentHeight;

	private LinearLayout footView;
	private LinearLayout footContentView;
	private TextView footTextView;
	private ProgressBar footProgressBar;

	private int state = DONE;
	private boolean isRecored = false;
	private int startY;
	private int firstItemIndex;
	private boolean isLoading = false;

	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;

	public CustomerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		int pad = dip(10);

		headView = new LinearLayout(context);
		headView.setOrientation(LinearLayout.VERTICAL);
		headView.setGravity(Gravity.CENTER);
		LinearLayout headRow = new LinearLayout(context);
		headRow.setOrientation(LinearLayout.HORIZONTAL);
		headRow.setGravity(Gravity.CENTER);
		headRow.setPadding(0, pad, 0, pad / 2);
		headProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headProgressBar.setVisibility(View.GONE);
		headRow.addView(headProgressBar);
		headTipsTextView = new TextView(context);
		headTipsTextView.setPadding(pad, 0, 0, 0);
		headTipsTextView.setText("下拉刷新");
		headRow.addView(headTipsTextView);
		headView.addView(headRow);
		headLastUpdatedTextView = new TextView(context);
		headLastUpdatedTextView.setTextSize(12);
		headLastUpdatedTextView.setPadding(0, 0, 0, pad / 2);
		headView.addView(headLastUpdatedTextView);

		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		addHeaderView(headView, null, false);

		footView = new LinearLayout(context);
		footView.setOrientation(LinearLayout.VERTICAL);
		footContentView = new LinearLayout(context);
		footContentView.setOrientation(LinearLayout.HORIZONTAL);
		footContentView.setGravity(Gravity.CENTER);
		footContentView.setMinimumHeight(dip(45));
		footProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footProgressBar.setVisibility(View.GONE);
		footContentView.addView(footProgressBar);
		footTextView = new TextView(context);
		footTextView.setPadding(pad, 0, 0, 0);
		footTextView.setText("加载更多");
		footContentView.addView(footTextView);
		footContentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoad();
			}
		});
		footView.addView(footContentView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		footContentView.setVisibility(View.GONE);
		addFooterView(footView, null, false);

		super.setOnScrollListener(this);
	}

	private int dip(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	private void measureView(View child) {
		int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, heightSpec);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnLoadListener(OnLoadListener loadListener) {
		this.loadListener = loadListener;
	}

	/**
	 * Shows (View.VISIBLE) or hides (View.GONE) the load-more row.
	 */
	public void setFooterVisibility(int visibility) {
		footContentView.setVisibility(visibility);
	}

	/**
	 * Ends a refresh or a load: hides the header, resets the footer and stamps the update time.
	 */
	public void onRefreshComplete() {
		if (state == REFRESHING) {
			headLastUpdatedTextView.setText("最近更新:"
					+ new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
		}
		state = DONE;
		changeHeaderViewByState();
		isLoading = false;
		footProgressBar.setVisibility(View.GONE);
		footTextView.setText("加载更多");
	}

	private void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	private void onLoad() {
		if (loadListener == null || isLoading || state == REFRESHING
				|| footContentView.getVisibility() != View.VISIBLE) {
			return;
		}
		isLoading = true;
		footProgressBar.setVisibility(View.VISIBLE);
		footTextView.setText("正在加载...");
		loadListener.onLoad();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
				&& getLastVisiblePosition() == getCount() - 1) {
			onLoad();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshListener != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (firstItemIndex == 0 && !isRecored) {
					isRecored = true;
					startY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (state == PULL_TO_REFRESH) {
					state = DONE;
					changeHeaderViewByState();
				} else if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					changeHeaderViewByState();
					onRefresh();
				}
				isRecored = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				if (!isRecored && firstItemIndex == 0) {
					isRecored = true;
					startY = tempY;
				}
				if (state != REFRESHING && isRecored && !isLoading) {
					int offset = (tempY - startY) / RATIO;
					if (state == RELEASE_TO_REFRESH) {
						setSelection(0);
						if (offset < headContentHeight && offset > 0) {
							state = PULL_TO_REFRESH;
							changeHeaderViewByState();
						} else if (offset <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					} else if (state == PULL_TO_REFRESH) {
						setSelection(0);
						if (offset >= headContentHeight) {
							state = RELEASE_TO_REFRESH;
							changeHeaderViewByState();
						} else if (offset <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					} else if (state == DONE) {
						if (offset > 0) {
							state = PULL_TO_REFRESH;
							changeHeaderViewByState();
						}
					}
					if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
						headView.setPadding(0, offset - headContentHeight, 0, 0);
						// The list itself must not scroll while the header is being pulled.
						return true;
					}
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			headProgressBar.setVisibility(View.GONE);
			headTipsTextView.setText("松开刷新");
			break;
		case PULL_TO_REFRESH:
			headProgressBar.setVisibility(View.GONE);
			headTipsTextView.setText("下拉刷新");
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			headProgressBar.setVisibility(View.VISIBLE);
			headTipsTextView.setText("正在刷新...");
			break;
		case DONE:
		default:
			headView.setPadding(0, -headContentHeight, 0, 0);
			headProgressBar.setVisibility(View.GONE);
			headTipsTextView.setText("下拉刷新");
			break;
		}
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}
}
