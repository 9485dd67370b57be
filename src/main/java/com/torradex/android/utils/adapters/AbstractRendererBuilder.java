/*
 * Creates a renderer for each item on behalf of RendererAdapter and supplies each item's view type
 * and id. The defaults mean a single view type and no item ids.
 */
package com.torradex.android.utils.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class AbstractRendererBuilder<T> {
    protected Context mContext;

    public AbstractRendererBuilder(Context context) {
        mContext = context;
    }

    public int getViewTypeCount() {
        return 1;
    }

    public int getViewItemType(T content) {
        return 0;
    }

    public AbstractRenderer<T> createRenderer(View recyclableView, T content, ViewGroup parent) {

        return generateRendererFromItem(mContext, content, recyclableView, parent);
    }

    protected abstract AbstractRenderer<T> generateRendererFromItem(Context context, T content, View recyclableView, ViewGroup parent);

    public long getItemId(T content) {
        // -1 makes RendererAdapter use the position as the id.
        return -1;
    }
}
