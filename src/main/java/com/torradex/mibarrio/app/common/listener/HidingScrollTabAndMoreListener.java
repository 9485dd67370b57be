package com.torradex.mibarrio.app.common.listener;

import android.support.v7.widget.LinearLayoutManager;

/**
 * HidingScrollListener for lists under tabs: loads more pages and hides or shows the tabs by
 * scroll direction.
 */
public abstract class HidingScrollTabAndMoreListener extends HidingScrollListener {

    public HidingScrollTabAndMoreListener(LinearLayoutManager linearLayoutManager) {
        super(linearLayoutManager);
    }
}
