/*
 * Watches a RecyclerView laid out by a LinearLayoutManager for two things. Reaching the end of the
 * list calls onLoadMore with the next page number. Scrolling far enough in one direction calls
 * onHide or onShow. Loading is gated by a flag that clears only when the item count grows past the
 * last recorded total, and reset lets a caller set that total and flag directly. Subclasses supply
 * the three callbacks.
 */
package com.torradex.mibarrio.app.common.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

    public static String TAG = HidingScrollListener.class.getSimpleName();
    /**
     * Pixels of scrolling in one direction needed before the controls are hidden or shown again.
     */
    private static final int HIDE_THRESHOLD = 20;
    private int scrolledDistance = 0;

    int visibleItemCount, totalItemCount, firstVisibleItem;
    private int lastVisibleItem;
    private boolean controlsVisible = true;

    private LinearLayoutManager mLinearLayoutManager;
    private int previousTotal = 0; // The total number of items in the dataset after the last load
    private boolean loading = true;
    private int visibleThreshold = 0;


    // Sets the starting page index
    private int currentPage = 1;


    public int getScrolledDistance() {
        return scrolledDistance;
    }

    public HidingScrollListener(LinearLayoutManager linearLayoutManager) {
        mLinearLayoutManager = linearLayoutManager;

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);



        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = mLinearLayoutManager.getItemCount();
        firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();


        // Waits for the adapter to grow: the flag clears only once more items exist than at the
        // last load.
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // With visibleThreshold 0, 50 items, 10 children on screen and first visible position 40,
        // the test 50 - 10 <= 40 holds, so the next page is requested.
        if (!loading && (totalItemCount - visibleItemCount)
                <= (firstVisibleItem + visibleThreshold)) {
            // End has been reached
            currentPage++;

            onLoadMore(currentPage, lastVisibleItem);

            loading = true;
        }



        if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
            onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }
        // Only scrolling toward the next change is added up. For example, while visible, dy of 15
        // then 10 gives 25, and the next call sees 25 > 20 and calls onHide.
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy;
        }

    }


    public void reset(int previousTotal, boolean loading) {
        this.previousTotal = previousTotal;
        this.loading = loading;
    }

    /**
     * lastVisibleItem receives the last visible position, not the item count.
     */
    public abstract void onLoadMore(int page, int lastVisibleItem);
    public abstract void onHide();

    public abstract void onShow();


}
