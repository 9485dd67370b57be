/*
 * Shows a list of photo URLs as gallery images in a RecyclerView, loading each through Picasso.
 * Each bind writes the row position into the image's tag, and onClick passes that position to the
 * OnClickPhoto callback when the image is tapped. setData swaps the list and repaints every row.
 */
package com.torradex.mibarrio.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.listener.OnTouchRecyclerScrollview;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PromoPhotoRecyclerAdapter extends RecyclerView.Adapter<PromoPhotoRecyclerAdapter.ViewHolder> implements View.OnClickListener {
    private static final String TAG = PromoPhotoRecyclerAdapter.class.getSimpleName();
    private final Context mContext;
    private final OnClickPhoto onClick;
    /**
     * May be null, in which case there are no rows; setData replaces it.
     */
    private List<String> photos;
    private OnTouchRecyclerScrollview onTouchRecycleviews = new OnTouchRecyclerScrollview();

    public PromoPhotoRecyclerAdapter(Context context, List<String> photos, OnClickPhoto onClickPhoto) {
        mContext = context;
        onClick = onClickPhoto;
        this.photos = photos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_photo_promo_gallery, parent, false);
        ViewHolder vh = new ViewHolder(v);


        // Only the image forwards clicks, and this adapter listens for every holder.
        vh.photoPreview.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rewritten on every bind because holders are recycled; onClick reads it as the row
        // position.
        holder.photoPreview.setTag(position);
        LogD.d(TAG, "width: " + holder.photoPreview.getWidth());
        // The photo is cropped to the view's measured size, with a grey color until it loads; a
        // new load into the same view replaces the pending one.
        Picasso.with(mContext)
                .load(photos.get(position))
                .placeholder(R.color.grey_backgroud_dark)
                .fit()
                .centerCrop()
                .into(holder.photoPreview);

    }

    @Override
    public int getItemCount() {
        return photos != null ? photos.size() : 0;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView photoPreview;

        public ViewHolder(View v) {
            super(v);

            photoPreview = (ImageView) v.findViewById(R.id.photo_preview);

        }

    }


    /**
     * Receives the adapter position of the tapped photo.
     */
    public interface OnClickPhoto {
        public void onClickPhoto(int position);
    }

    @Override
    public void onClick(View view) {
        Object object = view.getTag();
        int position;
        if (object != null) {
            // A tag of another type maps to position 0, while a null tag drops the click.
            position = 0;
            if (object instanceof Integer)
                position = (int) object;
            switch (view.getId()) {
                case R.id.photo_preview:
                    if (onClick != null)
                        onClick.onClickPhoto(position);
                    break;

            }
        }
    }

    /**
     * The new list is kept by reference, and since no per-item change is known every row is
     * redrawn.
     */
    public void setData(List<String> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

}
