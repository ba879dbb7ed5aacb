package com.melraro.base.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;

/**
 * Message list of a chat. Pulling it down at the top asks for older messages (OnRefreshListener),
 * and onRefreshComplete closes the header again.
 * <p>
 * With a handler set through setmListViewHandler, a touch on the list sends message 1 (the chat
 * screen then hides the soft keyboard and the disclaimer bar), and bringing the last row into view
 * sends message 0 (the screen then hides its new-message counter).
 */
public class ChatListView extends CustomerListView {

	private Handler mListViewHandler;
	private boolean atLastRow = false;

	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmListViewHandler(Handler mListViewHandler) {
		this.mListViewHandler = mListViewHandler;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Seen here, before any row takes the touch.
		if (event.getAction() == MotionEvent.ACTION_DOWN && mListViewHandler != null) {
			mListViewHandler.sendEmptyMessage(1);
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		boolean last = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
		// Sent once each time the last row comes into view, not on every scroll step.
		if (last && !atLastRow && mListViewHandler != null) {
			mListViewHandler.sendEmptyMessage(0);
		}
		atLastRow = last;
	}
}
