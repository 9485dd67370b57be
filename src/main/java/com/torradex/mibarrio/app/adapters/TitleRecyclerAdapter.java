/*
 * Shows a list of strings in the platform's simple_list_item_1 rows and reports taps by position.
 * Every row created gets this adapter as its click listener, each bind stores the row's position
 * in its tag, and onClick reads that tag back and passes it to the listener set through
 * setOnItemClickListener. setItems swaps in a whole new list and redraws all rows.
 */
package com.torradex.mibarrio.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torradex.mibarrio.app.listeners.OnRecyclerViewItemPosClickListener;

import java.util.List;

/**
 * A plain list of titles (the tutorial sections). A click hands the row's position to the
 * listener.
 */
public class TitleRecyclerAdapter extends RecyclerView.Adapter<TitleRecyclerAdapter.TitleViewHolder> implements View.OnClickListener {

    private final Context context;
    private List<String> items;
    private OnRecyclerViewItemPosClickListener<Integer> itemClickListener;

    public TitleRecyclerAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored context rather than the parent's; false leaves attaching the
        // row to the RecyclerView.
        View v = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        v.setOnClickListener(this);
        return new TitleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TitleViewHolder holder, int position) {
        // The position is boxed into the tag at bind time, so a row recycled from position 7 and
        // rebound at position 2 reports 2.
        holder.itemView.setTag(position);
        holder.text.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View view) {
        // Taps that arrive before a listener is set are dropped.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, (Integer) view.getTag());
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemPosClickListener<Integer> onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public void setItems(List<String> items) {
        // The list is kept by reference, so later changes the caller makes to it show only after a
        // notify.
        this.items = items;
        notifyDataSetChanged();
    }

    public String getitem(int position) {
        return items.get(position);
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public TitleViewHolder(View v) {
            super(v);
            // android.R.id.text1 is the TextView inside simple_list_item_1.
            text = (TextView) v.findViewById(android.R.id.text1);
        }
    }
}
