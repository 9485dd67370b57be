package com.torradex.mibarrio.app.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.data.viewmodels.ViewMenuModel;

import java.util.List;

/**
 * The drawer's sections: one row per ViewMenuModel, with its icon and title. A click hands the
 * row's model to the listener.
 */
public class MenuRecyclerAdapter extends ItemClickRecyclerAdapter<ViewMenuModel, MenuRecyclerAdapter.MenuViewHolder> {

    public MenuRecyclerAdapter(List<ViewMenuModel> items, int itemLayout) {
        super(items, itemLayout);
    }

    @Override
    protected MenuViewHolder newViewHolder(View row) {
        return new MenuViewHolder(row);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        ViewMenuModel item = items.get(position);
        // The tag is how onClick gets this row's model back.
        holder.itemView.setTag(item);
        holder.text.setText(item.getTitle());
        holder.image.setImageResource(item.getResource());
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
