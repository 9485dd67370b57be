package com.torradex.android.utils.views.antistatic.spinnerwheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.torradex.android.utils.views.antistatic.spinnerwheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of a wheel that shows the adapter's items around the current one, scrolls them with a drag
 * or a fling and then settles on the nearest item. Subclasses fix the axis, measure and draw.
 * Changing listeners hear every change of the current item, scrolling listeners the start and
 * end of each scroll.
 */
public abstract class AbstractWheel extends View {

    protected static final int VISIBLE_ITEMS = 5;
    private static final int JUSTIFY_DURATION = 300;

    /**
     * Item views from firstItemIdx on, built around the current item. Never attached to a window;
     * subclasses lay it out and draw it.
     */
    protected final LinearLayout itemsLayout;
    protected int firstItemIdx;
    protected int currentItemIdx;
    /**
     * Pixels the items are moved along the axis from their rest position, less than one item.
     * Positive moves earlier items towards the centre.
     */
    protected int scrollingOffset;

    private WheelViewAdapter viewAdapter;
    private final List<View> recycledItems = new ArrayList<>();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private int lastScrollerPosition;
    private float lastTouchPosition;
    private boolean scrollingPerformed;
    private boolean justifying;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateItems();
        }

        @Override
        public void onInvalidated() {
            invalidateItems();
        }
    };

    public AbstractWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemsLayout = new LinearLayout(context);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollerPosition = 0;
                justifying = false;
                scroller.fling(0, 0, 0, (int) getAxis(velocityX, velocityY), 0, 0,
                        -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                invalidate();
                return true;
            }
        });
    }

    /**
     * The component of (x, y) along this wheel's axis.
     */
    protected abstract float getAxis(float x, float y);

    /**
     * Size of one item along the axis, at least 1.
     */
    protected abstract int getItemDimension();

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        recycledItems.clear();
        invalidateItems();
    }

    public int getCurrentItem() {
        return currentItemIdx;
    }

    /**
     * Index is clamped to the adapter's items; the changing listeners hear of a change.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        boolean animating = !scroller.isFinished();
        scroller.forceFinished(true);
        scrollingOffset = 0;
        changeCurrentItem(Math.max(0, Math.min(count - 1, index)));
        if (animating) {
            justifying = false;
            finishScrolling();
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    protected int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void changeCurrentItem(int index) {
        int old = currentItemIdx;
        currentItemIdx = index;
        if (old != index) {
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    private void invalidateItems() {
        itemsLayout.removeAllViews();
        currentItemIdx = Math.max(0, Math.min(getItemsCount() - 1, currentItemIdx));
        requestLayout();
        invalidate();
    }

    /**
     * Fills itemsLayout with the views from one item before the visible ones to one after,
     * empty items outside the adapter's range. Returns true when the items changed.
     */
    protected boolean rebuildItems() {
        int first = currentItemIdx - VISIBLE_ITEMS / 2 - 1;
        int count = VISIBLE_ITEMS + 2;
        if (viewAdapter == null || (first == firstItemIdx && itemsLayout.getChildCount() == count)) {
            return false;
        }
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            recycledItems.add(itemsLayout.getChildAt(i));
        }
        itemsLayout.removeAllViews();
        firstItemIdx = first;
        int itemsCount = getItemsCount();
        for (int index = first; index < first + count; index++) {
            View convertView = recycledItems.isEmpty() ? null : recycledItems.remove(recycledItems.size() - 1);
            itemsLayout.addView(index >= 0 && index < itemsCount
                    ? viewAdapter.getItem(index, convertView, itemsLayout)
                    : viewAdapter.getEmptyItem(convertView, itemsLayout));
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        boolean flung = gestureDetector.onTouchEvent(event);
        float position = getAxis(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                justifying = false;
                lastTouchPosition = position;
                startScrolling();
                break;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (position - lastTouchPosition);
                if (delta != 0) {
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    lastTouchPosition += delta;
                    doScroll(delta);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!flung) {
                    justify();
                }
                break;
        }
        return true;
    }

    private void startScrolling() {
        if (!scrollingPerformed) {
            scrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (scrollingPerformed) {
            scrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /**
     * Moves the items by delta pixels, turning whole items into a change of the current item. The
     * wheel stops at its first and last items.
     */
    private void doScroll(int delta) {
        int itemDimension = getItemDimension();
        scrollingOffset += delta;
        int index = Math.max(0, Math.min(getItemsCount() - 1, currentItemIdx - scrollingOffset / itemDimension));
        scrollingOffset -= (currentItemIdx - index) * itemDimension;
        if ((index == 0 && scrollingOffset > 0) || (index == getItemsCount() - 1 && scrollingOffset < 0)) {
            scrollingOffset = 0;
            scroller.forceFinished(true);
        }
        changeCurrentItem(index);
        invalidate();
    }

    /**
     * Scrolls to the nearest item, or ends the scroll when already there.
     */
    private void justify() {
        int itemDimension = getItemDimension();
        int delta = -scrollingOffset;
        if (Math.abs(scrollingOffset) > itemDimension / 2) {
            delta += scrollingOffset > 0 ? itemDimension : -itemDimension;
        }
        if (delta == 0) {
            justifying = false;
            finishScrolling();
            return;
        }
        justifying = true;
        lastScrollerPosition = 0;
        scroller.startScroll(0, 0, 0, delta, JUSTIFY_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int position = scroller.getCurrY();
            int delta = position - lastScrollerPosition;
            lastScrollerPosition = position;
            if (delta != 0) {
                doScroll(delta);
            }
            if (!scroller.isFinished()) {
                invalidate();
            } else if (justifying) {
                justifying = false;
                finishScrolling();
            } else {
                justify();
            }
        }
    }
}
