package com.torradex.mibarrio.app.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.data.viewmodels.ViewMenuModel;
import com.torradex.mibarrio.app.listeners.OnRecyclerViewItemClickListener;

import java.util.List;

/**
 * The drawer's sections: one row per ViewMenuModel, with its icon and title. A click hands the
 * row's model to the listener.
 */
public class MenuRecyclerAdapter extends RecyclerView.Adapter<MenuRecyclerAdapter.MenuViewHolder> implements View.OnClickListener {

    private final List<ViewMenuModel> items;
    private final int itemLayout;
    private OnRecyclerViewItemClickListener<ViewMenuModel> itemClickListener;

    public MenuRecyclerAdapter(List<ViewMenuModel> items, int itemLayout) {
        this.items = items;
        this.itemLayout = itemLayout;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        v.setOnClickListener(this);
        return new MenuViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        ViewMenuModel item = items.get(position);
        // The tag is how onClick gets this row's model back.
        holder.itemView.setTag(item);
        holder.text.setText(item.getTitle());
        holder.image.setImageResource(item.getResource());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, (ViewMenuModel) view.getTag());
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener<ViewMenuModel> onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public static class MenuViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView text;

        public MenuViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.image_icon_menu);
            text = (TextView) v.findViewById(R.id.text_title);
        }
    }
}
