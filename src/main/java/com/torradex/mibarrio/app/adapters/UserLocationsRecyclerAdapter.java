/*
 * Lists a user's saved locations as rows, each showing a name and a delete button. The adapter
 * listens to both the row and its delete button. onClick tells them apart by view id. A delete
 * click reports the position stored in the button's tag to OnClickDeleteMyLocation. Any other
 * click reports the model stored in the row's tag to the item click listener. Positions are
 * written into the tags at bind time, so removals rebind the rows that follow to keep those tags
 * current.
 */
package com.torradex.mibarrio.app.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torradex.android.data.model.parse.UserLocationParseObject;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.listeners.OnRecyclerViewItemClickListener;

import java.util.List;

public class UserLocationsRecyclerAdapter extends RecyclerView.Adapter<UserLocationsRecyclerAdapter.ViewHolder>
        implements View.OnClickListener {
    private static final String TAG = UserLocationsRecyclerAdapter.class.getSimpleName();
    private List<UserLocationParseObject> items;
    private int itemLayout;
    private OnRecyclerViewItemClickListener<UserLocationParseObject> itemClickListener;
    private OnClickDeleteMyLocation onItemClickToDeleteListener;

    /**
     * Returns null when the list is null or empty. Otherwise pos must be a valid index or List.get
     * throws.
     */
    public UserLocationParseObject get(int pos) {
        if(items != null && items.size()>0) {
            return items.get(pos);
        }else{
            return null;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        // Hold a reference to the views for each data item in complex cases.
        public TextView textName;
        public ImageButton imageButtonDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            textName = (TextView) itemView.findViewById(R.id.textname);
            imageButtonDelete = (ImageButton) itemView.findViewById(R.id.imageButtonDelete);
        }
    }

    public UserLocationsRecyclerAdapter(List<UserLocationParseObject> items, int itemLayout) {
        this.items = items;
        this.itemLayout = itemLayout;
        setHasStableIds(true);
    }

    /**
     * Replaces the top byte of a packed ARGB color with alpha and keeps the RGB bits. For example,
     * color 0xFF336699 with alpha 0x80 gives 0x80336699. alpha is expected to be 0 to 255.
     */
    private static int setColorAlpha(int color, int alpha) {
        return alpha << 24 | (color & 0xffffff);
    }
    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(itemLayout, parent, false);
        v.setOnClickListener(this);
        ViewHolder vh = new ViewHolder(v);
        // A click on the button is handled by the button, not by the row, so onClick needs the id
        // check to route it.
        vh.imageButtonDelete.setOnClickListener(this);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UserLocationParseObject item = items.get(position);
        // Set item views based on your views and data model
        holder.itemView.setTag(item);
        holder.textName.setText(item.getName());
        // The index is captured when the row binds. If rows shift without a rebind, this tag would
        // report an old position.
        holder.imageButtonDelete.setTag(Integer.valueOf(position));
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        LogD.d(TAG, "SIZE: " + items.size());
        return items.size();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imageButtonDelete) {
            // Unboxing cast; it relies on onBindViewHolder having stored an Integer on this
            // button.
            int position = (Integer)view.getTag();
            if (onItemClickToDeleteListener != null) {
                onItemClickToDeleteListener.onClick(view, position);
            }
        } else {
            if (itemClickListener != null) {
                // Relies on onBindViewHolder having tagged the row with its model.
                UserLocationParseObject model = (UserLocationParseObject) view.getTag();
                itemClickListener.onItemClick(view, model);
            }
        }
    }

    public void add(UserLocationParseObject item, int position) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(UserLocationParseObject item) {
        // An item that is not in the list gives -1, and the remove call throws.
        int position = items.indexOf(item);
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * position must be a valid index in the current list. The rows below rebind, so each delete
     * button gets its new position.
     */
    public void remove(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        // The count is the number of rows after the removed one. For example, with 5 items,
        // removing position 1 leaves size 4, so 3 rows starting at position 1 rebind.
        notifyItemRangeChanged(position, items.size() - position);
    }

    /**
     * Replaces the list reference instead of copying it, and rebinds every row.
     */
    public void setData(List<UserLocationParseObject> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener<UserLocationParseObject> listener) {
        this.itemClickListener = listener;
    }

    /**
     * Rebinds every row, which also refreshes each delete button's stored position.
     */
    public void removeViaSwipe(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    public void setOnItemClickToDeleteListener(OnClickDeleteMyLocation onClickDeleteMyLocation) {
        this.onItemClickToDeleteListener = onClickDeleteMyLocation;
    }

    /**
     * Receives the clicked delete button and the position that was bound to it.
     */
    public interface OnClickDeleteMyLocation {
        void onClick(View view, int position);
    }
}
