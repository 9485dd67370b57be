/*
 * Builds a vertical menu from the view_context_menu layout and sends each button's click to one
 * listener method, passing along the item number last given to bindToItem. The view itself handles
 * clicks for all five buttons, so onClick tells them apart by view id. Call bindToItem and
 * setOnFeedMenuItemClickListener before the menu is used; otherwise clicks report -1 or are
 * ignored.
 */
package com.torradex.mibarrio.app.common.managers.contextmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.torradex.mibarrio.app.R;

/**
 * The options menu of one post: report, share, copy the share link, delete (only shown to the
 * post's owner) and cancel. Each button hands the bound item to the listener; closing the menu is
 * left to the listener, through FeedContextMenuManager.
 */
public class FeedContextMenu extends LinearLayout implements View.OnClickListener {

    public interface OnFeedContextMenuItemClickListener {
        void onReportClick(int feedItem);

        void onSharePhotoClick(int feedItem);

        void onCopyShareUrlClick(int feedItem);

        void onDeletePostClick(int feedItem);

        void onCancelClick(int feedItem);
    }

    /**
     * Stays -1 until bindToItem runs and is passed to the listener unchanged, so a click before
     * binding reports -1.
     */
    private int feedItem = -1;
    private OnFeedContextMenuItemClickListener onItemClickListener;

    public FeedContextMenu(Context context) {
        this(context, null);
    }

    public FeedContextMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedContextMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // With attachToRoot set to true, the inflated buttons become children of this
        // LinearLayout, so the findViewById calls that follow find them at once.
        LayoutInflater.from(context).inflate(R.layout.view_context_menu, this, true);
        findViewById(R.id.btnReport).setOnClickListener(this);
        findViewById(R.id.btnSharePhoto).setOnClickListener(this);
        findViewById(R.id.btnCopyShareUrl).setOnClickListener(this);
        findViewById(R.id.btnDelete).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    public void bindToItem(int feedItem, boolean owner) {
        this.feedItem = feedItem;
        // GONE rather than INVISIBLE: for a non-owner the delete button takes no space, and the
        // menu is one row shorter.
        findViewById(R.id.btnDelete).setVisibility(owner ? VISIBLE : GONE);
    }

    public void setOnFeedMenuItemClickListener(OnFeedContextMenuItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        // With no listener, every click does nothing, cancel included, so the menu stays open
        // until something else removes it.
        if (onItemClickListener == null) {
            return;
        }
        // An id that matches none of the five buttons falls through every branch and does nothing.
        int id = v.getId();
        if (id == R.id.btnReport) {
            onItemClickListener.onReportClick(feedItem);
        } else if (id == R.id.btnSharePhoto) {
            onItemClickListener.onSharePhotoClick(feedItem);
        } else if (id == R.id.btnCopyShareUrl) {
            onItemClickListener.onCopyShareUrlClick(feedItem);
        } else if (id == R.id.btnDelete) {
            onItemClickListener.onDeletePostClick(feedItem);
        } else if (id == R.id.btnCancel) {
            onItemClickListener.onCancelClick(feedItem);
        }
    }
}
