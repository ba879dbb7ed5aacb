package com.melraro.base.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * Vertical A–Z index bar beside a ListView. Touching or sliding over a letter shows it in the
 * popup text view (setTextView) and scrolls the list to the first row of that letter, found
 * through the list adapter's SectionIndexer (getPositionForSection gets the letter's char code).
 * Lifting the finger hides the popup again.
 */
public class SideBar extends View {

	private static final char[] LETTERS = new char[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
			'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

	private ListView list;
	private TextView mDialogText;
	private int height;
	private int choose = -1;
	private Paint paint = new Paint();

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListView(ListView list) {
		this.list = list;
	}

	public void setTextView(TextView mDialogText) {
		this.mDialogText = mDialogText;
	}

	/**
	 * The height the letters are spread over, in pixels (the callers set the same value as the
	 * layout height).
	 */
	public void setHeight(int height) {
		this.height = height;
		invalidate();
	}

	private int barHeight() {
		return height > 0 ? height : getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int itemHeight = barHeight() / LETTERS.length;
		if (itemHeight <= 0) {
			return true;
		}
		int idx = (int) (event.getY() / itemHeight);
		if (idx >= LETTERS.length) {
			idx = LETTERS.length - 1;
		} else if (idx < 0) {
			idx = 0;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			setBackgroundColor(Color.parseColor("#22000000"));
			if (idx != choose) {
				choose = idx;
				if (mDialogText != null) {
					mDialogText.setVisibility(View.VISIBLE);
					mDialogText.setText(String.valueOf(LETTERS[idx]));
				}
				scrollListTo(LETTERS[idx]);
				invalidate();
			}
		} else {
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			if (mDialogText != null) {
				mDialogText.setVisibility(View.INVISIBLE);
			}
			invalidate();
		}
		return true;
	}

	private void scrollListTo(char letter) {
		if (list == null) {
			return;
		}
		ListAdapter adapter = list.getAdapter();
		int headers = 0;
		if (adapter instanceof HeaderViewListAdapter) {
			headers = ((HeaderViewListAdapter) adapter).getHeadersCount();
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof SectionIndexer) {
			int position = ((SectionIndexer) adapter).getPositionForSection(letter);
			if (position != -1) {
				list.setSelection(position + headers);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = barHeight() / LETTERS.length;
		if (itemHeight <= 0) {
			return;
		}
		float widthCenter = getMeasuredWidth() / 2f;
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(Math.min(itemHeight * 0.8f,
				14 * getResources().getDisplayMetrics().scaledDensity));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
			paint.setFakeBoldText(i == choose);
			float baseline = itemHeight * i + itemHeight / 2f - (paint.ascent() + paint.descent()) / 2f;
			canvas.drawText(String.valueOf(LETTERS[i]), widthCenter, baseline, paint);
		}
	}
}
