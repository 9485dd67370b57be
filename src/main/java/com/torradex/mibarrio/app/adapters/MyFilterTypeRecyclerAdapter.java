package com.torradex.mibarrio.app.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.data.model.FilterSection;
import com.torradex.mibarrio.app.listeners.OnRecyclerViewItemClickListener;

import java.util.List;

/**
 * The list of filter types, one title per FilterSection. A click hands the row's section to the
 * listener.
 */
public class MyFilterTypeRecyclerAdapter extends RecyclerView.Adapter<MyFilterTypeRecyclerAdapter.FilterViewHolder> implements View.OnClickListener {

    private final List<FilterSection> items;
    private final int itemLayout;
    private OnRecyclerViewItemClickListener<FilterSection> itemClickListener;

    public MyFilterTypeRecyclerAdapter(List<FilterSection> items, int itemLayout) {
        this.items = items;
        this.itemLayout = itemLayout;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        v.setOnClickListener(this);
        return new FilterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        FilterSection item = items.get(position);
        holder.itemView.setTag(item);
        holder.text.setText(item.getTitle());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, (FilterSection) view.getTag());
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener<FilterSection> onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public FilterViewHolder(View v) {
            super(v);
            text = (TextView) v.findViewById(R.id.text_title);
        }
    }
}
