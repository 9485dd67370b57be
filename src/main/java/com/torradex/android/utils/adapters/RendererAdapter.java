/*
 * A BaseAdapter over a list that hands view creation, view types and item ids to an
 * AbstractRendererBuilder. Each getView call builds a new renderer and passes it convertView to
 * reuse.
 */
package com.torradex.android.utils.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class RendererAdapter<T> extends BaseAdapter {

    private List<T> mItems;
    private AbstractRendererBuilder<T> mRendererBuilder;

    public RendererAdapter(AbstractRendererBuilder<T> rendererBuilder, List<T> items) {
        this.mRendererBuilder = rendererBuilder;
        this.mItems = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mItems != null ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        long id = mRendererBuilder.getItemId(mItems.get(position));
        // A builder id of -1 falls back to the position, so item 3 gets id 3.
        return id == -1 ? position : id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        @SuppressWarnings("unchecked")
        AbstractRenderer<T> renderer = mRendererBuilder.createRenderer(convertView, mItems.get(position), parent);
        return renderer.render();
    }


    @Override
    public int getItemViewType(int position) {
        return mRendererBuilder.getViewItemType(mItems.get(position));
    }

    @Override
    public int getViewTypeCount() {
        return mRendererBuilder.getViewTypeCount();
    }

    /**
     * Only replaces the list; the caller must call notifyDataSetChanged afterwards.
     */
    public void updateItems(List<T> items) {
        mItems = items;
    }
}
