/*
 * Lists zip codes, each row showing a country code, the code and a delete icon. A row click goes
 * through the adapter's onClick, which passes the ZipCode from the row's tag to the item click
 * listener. A click on the delete icon goes straight to an externally supplied
 * View.OnClickListener, and the icon's tag holds the same ZipCode. Row ids come from each zip
 * code's object id. contains checks whether a postal code is already listed.
 */
package com.torradex.mibarrio.app.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torradex.android.data.model.ZipCode;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.listeners.OnRecyclerViewItemClickListener;

import java.util.List;

public class ZipcodesRecyclerAdapter extends RecyclerView.Adapter<ZipcodesRecyclerAdapter.ViewHolder> implements View.OnClickListener {
    private static final String TAG = ZipcodesRecyclerAdapter.class.getSimpleName();
    private List<ZipCode> items;
    private int itemLayout;
    /**
     * Attached during binding, so rows bound before setOnItemClickToDeleteListener keep the old
     * value until they rebind.
     */
    private View.OnClickListener onItemClickToDeleteListener;
    private OnRecyclerViewItemClickListener<ZipCode> itemClickListener;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        // Hold a reference to the views for each data item in complex cases.
        public TextView textCountry;
        public TextView textZipcode;
        /**
         * Private, but the enclosing adapter can still reach it because ViewHolder is nested in
         * it.
         */
        private final ImageView image_delete;

        public ViewHolder(View itemView) {
            super(itemView);
            textCountry = (TextView) itemView.findViewById(R.id.textview_country_code);
            textZipcode = (TextView) itemView.findViewById(R.id.textview_zipcode);
            image_delete = (ImageView) itemView.findViewById(R.id.image_delete);
        }
    }

    public ZipcodesRecyclerAdapter(List<ZipCode> items, int itemLayout) {
        this.items = items;
        this.itemLayout = itemLayout;
        setHasStableIds(true);
    }

    // The sticky headers require stable ids; each row's id comes from its zip code's object id.
    @Override
    public long getItemId(int position) {
        String id = items.get(position).getObjectId();
        // A zip code without an object id gets NO_ID.
        return id != null ? id.hashCode() : RecyclerView.NO_ID;
    }

    private static int setColorAlpha(int color, int alpha) {
        // Replaces the top byte with alpha and keeps the RGB bits. For example, 0xFF00FF00 with
        // alpha 0x40 gives 0x4000FF00.
        return alpha << 24 | (color & 0xffffff);
    }
    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(itemLayout, parent, false);
        // Only the row uses the adapter as its listener; the delete icon gets its own listener in
        // onBindViewHolder.
        v.setOnClickListener(this);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ZipCode item = items.get(position);
        // Set item views based on your views and data model
        holder.itemView.setTag(item);
        holder.textCountry.setText(item.getCountryCode());
        // Shows the code in its String.valueOf form, the same form that contains compares against.
        holder.textZipcode.setText(String.valueOf(item.getCode()));
        holder.image_delete.setOnClickListener(onItemClickToDeleteListener);
        // Lets the delete listener find which zip code was tapped.
        holder.image_delete.setTag(item);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Treats a null list as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            // Relies on onBindViewHolder having tagged the row with its ZipCode.
            ZipCode model = (ZipCode) view.getTag();
            itemClickListener.onItemClick(view, model);
        }
    }

    public void add(ZipCode item, int position) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(ZipCode item) {
        // A missing item gives -1, and the remove call throws.
        int position = items.indexOf(item);
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void setData(List<ZipCode> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener<ZipCode> listener) {
        this.itemClickListener = listener;
    }

    /**
     * Compares the text form of each code with postalCode and scans the whole list even after a
     * match. For example, a code shown as "28001" matches "28001" but not "28001 ".
     */
    public boolean contains(String postalCode) {
        boolean result = false;
        for (int i = 0; i < items.size(); i++) {
            if (String.valueOf(items.get(i).getCode()).equals(postalCode)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Rebinds every row instead of only the removed one.
     */
    public void removeViaSwipe(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Applies only to rows bound after this call. Call it before the data is shown, or call
     * setData to rebind.
     */
    public void setOnItemClickToDeleteListener(View.OnClickListener onClickDeleteZipcode) {
        this.onItemClickToDeleteListener = onClickDeleteZipcode;
    }

}
