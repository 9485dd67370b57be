/*
 * Click callback for a list item, giving the view and its model.
 */
package com.torradex.mibarrio.app.listeners;

import android.view.View;

public interface OnRecyclerViewItemClickListener<Model> {
    void onItemClick(View view, Model model);
}
