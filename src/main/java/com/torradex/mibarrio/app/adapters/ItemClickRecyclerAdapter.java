package com.torradex.mibarrio.app.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torradex.mibarrio.app.listeners.OnRecyclerViewItemClickListener;

import java.util.List;

/**
 * Rows inflated from one layout, each carrying its item as the row's tag, so that a click hands
 * that item to the listener. Subclasses set the tag when they bind a row.
 */
public abstract class ItemClickRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements View.OnClickListener {

    protected final List<T> items;
    private final int itemLayout;
    private OnRecyclerViewItemClickListener<T> itemClickListener;

    protected ItemClickRecyclerAdapter(List<T> items, int itemLayout) {
        this.items = items;
        this.itemLayout = itemLayout;
    }

    /**
     * The holder of a row just inflated.
     */
    protected abstract VH newViewHolder(View row);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        v.setOnClickListener(this);
        return newViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, (T) view.getTag());
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener<T> onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }
}
