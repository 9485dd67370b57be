package com.torradex.mibarrio.app.common.managers.contextmenu;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows at most one FeedContextMenu at a time, laid over the top end corner of the frame of the
 * row whose "more" button was pressed. Scrolling the list closes it.
 */
public class FeedContextMenuManager {

    private static FeedContextMenuManager instance;

    private FeedContextMenu contextMenuView;

    public static FeedContextMenuManager getInstance() {
        if (instance == null) {
            instance = new FeedContextMenuManager();
        }
        return instance;
    }

    /**
     * Closes the open menu if there is one, otherwise opens one for the item. The delete option is
     * offered only when owner is true.
     */
    public void toggleContextMenuFromView(FrameLayout rowFrame, int feedItem,
                                          FeedContextMenu.OnFeedContextMenuItemClickListener listener, boolean owner) {
        if (contextMenuView != null) {
            hideContextMenu();
            return;
        }
        contextMenuView = new FeedContextMenu(rowFrame.getContext());
        contextMenuView.bindToItem(feedItem, owner);
        contextMenuView.setOnFeedMenuItemClickListener(listener);
        rowFrame.addView(contextMenuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void hideContextMenu() {
        if (contextMenuView != null) {
            if (contextMenuView.getParent() != null) {
                ((ViewGroup) contextMenuView.getParent()).removeView(contextMenuView);
            }
            contextMenuView = null;
        }
    }

    /**
     * A relayout reports a scroll of 0, 0; only a real scroll closes the menu.
     */
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dx != 0 || dy != 0) {
            hideContextMenu();
        }
    }
}
