/*
 * Adds abstract item appending and clearing to BaseAdapter for subclasses to implement.
 */
package com.torradex.android.utils.ui;

import android.widget.BaseAdapter;

import java.util.List;

public abstract class DecorableBaseAdapter extends BaseAdapter {

    public abstract void addItems(List items);
    public abstract void clear();
}
