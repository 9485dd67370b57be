package com.torradex.mibarrio.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torradex.android.data.model.parse.UserLocationParseObject;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.listeners.OnRecyclerViewItemClickListener;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;

import java.util.List;

/**
 * The user's saved locations for an UltimateRecyclerView, like UserLocationsRecyclerAdapter: a tap
 * on a row sends its location to the item listener, a tap on its delete button sends the row
 * position to the delete listener.
 */
public class MyLocationsUltimateAdapter extends HeaderlessUltimateViewAdapter implements View.OnClickListener {

    private List<UserLocationParseObject> items;
    private OnRecyclerViewItemClickListener<UserLocationParseObject> itemClickListener;
    private UserLocationsRecyclerAdapter.OnClickDeleteMyLocation onItemClickToDeleteListener;

    /**
     * The context is not needed to show the rows; it is taken as the other adapters take it.
     */
    public MyLocationsUltimateAdapter(Context context, List<UserLocationParseObject> items) {
        this.items = items;
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_item_my_location, viewGroup, false);
        row.setOnClickListener(this);
        ViewHolderLocationItem holder = new ViewHolderLocationItem(row);
        holder.delete.setOnClickListener(this);
        return holder;
    }

    @Override
    public int getAdapterItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (!(viewHolder instanceof ViewHolderLocationItem)) {
            return;
        }
        ViewHolderLocationItem holder = (ViewHolderLocationItem) viewHolder;
        UserLocationParseObject item = items.get(position);
        // The row's tag and the delete button's tag are both the model.
        holder.itemView.setTag(item);
        holder.name.setText(item.getName());
        holder.delete.setTag(item);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imageButtonDelete) {
            int position = items.indexOf(view.getTag());
            if (onItemClickToDeleteListener != null && position >= 0) {
                onItemClickToDeleteListener.onClick(view, position);
            }
        } else if (itemClickListener != null) {
            itemClickListener.onItemClick(view, (UserLocationParseObject) view.getTag());
        }
    }

    /**
     * Returns null when the list is null or empty.
     */
    public UserLocationParseObject get(int pos) {
        return items != null && items.size() > 0 ? items.get(pos) : null;
    }

    public void remove(int position) {
        remove(items, position);
    }

    /**
     * The list is kept as given, so remove changes the caller's list.
     */
    public void setData(List<UserLocationParseObject> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener<UserLocationParseObject> listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemClickToDeleteListener(UserLocationsRecyclerAdapter.OnClickDeleteMyLocation listener) {
        this.onItemClickToDeleteListener = listener;
    }

    public class ViewHolderLocationItem extends UltimateRecyclerviewViewHolder {
        TextView name;
        View delete;

        public ViewHolderLocationItem(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.textname);
            delete = itemView.findViewById(R.id.imageButtonDelete);
        }
    }
}
