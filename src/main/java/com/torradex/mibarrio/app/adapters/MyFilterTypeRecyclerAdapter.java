/*
 * Binds FilterSection items to rows whose one TextView shows the section's title. The items and
 * the row layout go to the base ItemClickRecyclerAdapter, and newViewHolder wraps a row view it is
 * given in a FilterViewHolder.
 */
package com.torradex.mibarrio.app.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.data.model.FilterSection;

import java.util.List;

/**
 * The list of filter types, one title per FilterSection. A click hands the row's section to the
 * listener.
 */
public class MyFilterTypeRecyclerAdapter extends ItemClickRecyclerAdapter<FilterSection, MyFilterTypeRecyclerAdapter.FilterViewHolder> {

    public MyFilterTypeRecyclerAdapter(List<FilterSection> items, int itemLayout) {
        super(items, itemLayout);
    }

    @Override
    protected FilterViewHolder newViewHolder(View row) {
        return new FilterViewHolder(row);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        FilterSection item = items.get(position);
        // Tagging the row with its section lets code that only receives the row view get back the
        // model; rebinding a recycled row replaces the tag.
        holder.itemView.setTag(item);
        holder.text.setText(item.getTitle());
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public FilterViewHolder(View v) {
            super(v);
            // The row layout must contain a TextView with id text_title, otherwise text is null
            // and setText fails while binding.
            text = (TextView) v.findViewById(R.id.text_title);
        }
    }
}
