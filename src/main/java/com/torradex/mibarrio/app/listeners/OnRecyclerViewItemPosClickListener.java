package com.torradex.mibarrio.app.listeners;

import android.view.View;

/**
 * Integer here is the type parameter, not java.lang.Integer; implementers choose its type.
 */
public interface OnRecyclerViewItemPosClickListener<Integer> {
    void onItemClick(View view, Integer pos);
}
