/*
 * Supplies the sticky country headers for a RecyclerView of zip codes. The list entry at each item
 * position is the header's text, and getHeaderId turns it into an id. Neighbouring rows with equal
 * ids are grouped under one header.
 */
package com.torradex.mibarrio.app.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torradex.mibarrio.app.R;
import com.eowise.recyclerview.stickyheaders.StickyHeadersAdapter;

import java.util.List;

/**
 * Sticky country headers over the zip code list: item i belongs to country code i, and
 * neighbouring items with the same code share one header.
 */
public class CountryHeaderAdapter implements StickyHeadersAdapter<CountryHeaderAdapter.HeaderViewHolder> {

    private final List<String> countryCodes;

    public CountryHeaderAdapter(List<String> countryCodes) {
        this.countryCodes = countryCodes;
    }

    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated without attaching; the sticky-header library places the view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stick_header_item, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HeaderViewHolder holder, int position) {
        // The header shows the raw code string.
        holder.text.setText(countryCodes.get(position));
    }

    @Override
    public long getHeaderId(int position) {
        // String.valueOf turns a null code into "null", so hashing cannot throw. Equal codes
        // always give equal ids, which groups neighbouring items under one header.
        return String.valueOf(countryCodes.get(position)).hashCode();
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.stick_text);
        }
    }
}
