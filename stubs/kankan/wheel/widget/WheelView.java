/*
 * Stand-in for the kankan wheel widget's WheelView (kankan.wheel.widget), not the kankan library:
 * a small vertical picker. It shows visibleItems rows of its adapter's item views around the
 * current item (drawn in the centre band under the foreground drawable, with shadow gradients at
 * the top and bottom). A vertical drag moves the items and, a row at a time,
 * the current item; a fling moves on further by its speed; a tap on a row above or below the
 * centre selects it. Changing listeners hear every change of the current item, scrolling listeners
 * the start and end of a drag.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Unlike the kankan WheelView, this stub has no cyclic mode and no scrolling animation: every
 * change of position happens at once, within a single touch event.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
    private static final int DEFAULT_WIDTH_DP = 120;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    /** Parent the item views are made for; it is never shown, the wheel draws the views itself. */
    private final LinearLayout itemsParent;
    private final SparseArray<View> itemViews = new SparseArray<View>();
    private int itemHeight;

    private Drawable centerDrawable;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    private VelocityTracker velocityTracker;
    private float lastTouchY;
    private float downTouchY;
    private boolean scrollingPerformed;
    /** Drag offset of the rows in pixels, within half a row; positive moves them down. */
    private float scrollingOffset;
    private final int touchSlop;
    private final int minimumFlingVelocity;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsParent = new LinearLayout(context);
        itemsParent.setOrientation(LinearLayout.VERTICAL);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        // Colour 0 is fully transparent, so by default the shadows here draw nothing; the
        // library's default shadows fade from a dark grey.
        setShadowColor(0, 0, 0);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        itemViews.clear();
        itemHeight = 0;
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    private int itemsCount() {
        return viewAdapter != null ? viewAdapter.getItemsCount() : 0;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes index the current item, kept within the items. Does nothing while the wheel has no
     * items.
     */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        // An index outside the items is clamped here to the first or last item; the library, when
        // the wheel is not cyclic, ignores such an index and leaves the current item as it was.
        index = Math.max(0, Math.min(count - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    public void setWheelForeground(int resource) {
        centerDrawable = getContext().getResources().getDrawable(resource);
        invalidate();
    }

    public void setShadowColor(int start, int middle, int end) {
        int[] colors = new int[] { start, middle, end };
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /** Item view of index, laid out for the given width; null when the adapter gives none. */
    private View itemView(int index, int width) {
        View view = viewAdapter.getItem(index, itemViews.get(index), itemsParent);
        if (view == null) {
            return null;
        }
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        itemViews.put(index, view);
        view.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    private int itemWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getItemHeight(int width) {
        if (itemHeight > 0) {
            return itemHeight;
        }
        if (itemsCount() > 0) {
            int index = currentItem < itemsCount() ? currentItem : 0;
            View view = itemView(index, width);
            if (view != null && view.getMeasuredHeight() > 0) {
                itemHeight = view.getMeasuredHeight();
                return itemHeight;
            }
        }
        return Math.round(DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            width = Math.round(DEFAULT_WIDTH_DP * getResources().getDisplayMetrics().density);
        }
        itemHeight = 0;
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        int height = getItemHeight(contentWidth) * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        itemHeight = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = itemWidth();
        int rowHeight = getItemHeight(width);
        float centerTop = (getHeight() - rowHeight) / 2f;
        int count = itemsCount();
        if (count > 0) {
            int half = visibleItems / 2 + 1;
            for (int k = -half; k <= half; k++) {
                int index = currentItem + k;
                if (index < 0 || index >= count) {
                    continue;
                }
                View view = itemView(index, width);
                if (view == null) {
                    continue;
                }
                canvas.save();
                canvas.translate(getPaddingLeft(), centerTop + k * rowHeight + scrollingOffset);
                view.draw(canvas);
                canvas.restore();
            }
        }
        if (centerDrawable != null) {
            centerDrawable.setBounds(0, Math.round(centerTop), getWidth(), Math.round(centerTop) + rowHeight);
            centerDrawable.draw(canvas);
        }
        int shadowHeight = Math.max(0, Math.round(centerTop));
        topShadow.setBounds(0, 0, getWidth(), shadowHeight);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            lastTouchY = event.getY();
            downTouchY = lastTouchY;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!scrollingPerformed && Math.abs(event.getY() - downTouchY) < touchSlop) {
                return true;
            }
            if (!scrollingPerformed) {
                scrollingPerformed = true;
                for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                    listener.onScrollingStarted(this);
                }
            }
            scrollBy(event.getY() - lastTouchY);
            lastTouchY = event.getY();
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            velocityTracker.computeCurrentVelocity(1000);
            float velocity = velocityTracker.getYVelocity();
            velocityTracker.recycle();
            velocityTracker = null;
            int rowHeight = getItemHeight(itemWidth());
            if (scrollingPerformed) {
                int steps = Math.round(-scrollingOffset / rowHeight);
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(velocity) > minimumFlingVelocity) {
                    // a fling goes on for the whole rows it would cover in a quarter second
                    steps += (int) (-velocity / 4f / rowHeight);
                }
                // The wheel snaps to the new item straight away and the scrolling listeners hear
                // the end on release; the library first animates the fling and the settling into
                // place, then tells them scrolling finished.
                scrollingOffset = 0;
                setCurrentItem(currentItem + steps);
                scrollingPerformed = false;
                for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                    listener.onScrollingFinished(this);
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                float centerTop = (getHeight() - rowHeight) / 2f;
                int rows = (int) Math.floor((event.getY() - centerTop) / rowHeight);
                // A tap here makes the tapped row the current item; the library only reports the
                // tapped item to its clicking listeners and leaves the current item unchanged.
                if (rows != 0) {
                    setCurrentItem(currentItem + rows);
                }
                performClick();
            }
            invalidate();
            return true;
        default:
            return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Moves the rows by dy pixels, changing the current item each time half a row is passed. */
    private void scrollBy(float dy) {
        int rowHeight = getItemHeight(itemWidth());
        int count = itemsCount();
        scrollingOffset += dy;
        while (scrollingOffset > rowHeight / 2f) {
            if (currentItem <= 0) {
                scrollingOffset = Math.min(scrollingOffset, rowHeight / 2f);
                break;
            }
            scrollingOffset -= rowHeight;
            setCurrentItem(currentItem - 1);
        }
        while (scrollingOffset < -rowHeight / 2f) {
            if (currentItem >= count - 1) {
                scrollingOffset = Math.max(scrollingOffset, -rowHeight / 2f);
                break;
            }
            scrollingOffset += rowHeight;
            setCurrentItem(currentItem + 1);
        }
        invalidate();
    }
}
