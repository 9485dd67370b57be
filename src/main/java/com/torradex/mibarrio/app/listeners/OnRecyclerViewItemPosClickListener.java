/*
 * Click callback for a list item, giving the view and its position value.
 */
package com.torradex.mibarrio.app.listeners;

import android.view.View;

public interface OnRecyclerViewItemPosClickListener<T> {
    void onItemClick(View view, T pos);
}
