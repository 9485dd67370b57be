/*
 * Base for objects that build the view of a single item of type T, given the context, the item and
 * a view that may be reused or may be null.
 */
package com.torradex.android.utils.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class AbstractRenderer<T> {

    protected Context mContext;
    protected T mContent;

    private LayoutInflater mLayoutInflater;

    protected View mView;

    protected AbstractRenderer(Context context, T content, View recyclableView) {
        mContext = context;
        mContent = content;
        mView = recyclableView;
    }

    public abstract View render();
}
