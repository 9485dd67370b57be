/*
 * Shows a list of photo URLs as large images in a RecyclerView, loading each through Picasso. Each
 * bind records the row position as the image's tag, and onClick reads it back to tell the
 * OnClickPhoto callback which photo was tapped. The list is fixed at construction.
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
import com.squareup.picasso.Picasso;

import java.util.List;

public class PromoBigPhotoRecyclerAdapter extends RecyclerView.Adapter<PromoBigPhotoRecyclerAdapter.ViewHolder> implements View.OnClickListener {
    private static final String TAG = PromoBigPhotoRecyclerAdapter.class.getSimpleName();
    private final Context mContext;
    private final OnClickPhoto onClick;
    /**
     * Kept by reference; a null list yields no rows, and changes made to it elsewhere are not
     * announced to the RecyclerView.
     */
    private final List<String> photos;


    public PromoBigPhotoRecyclerAdapter(Context context, List<String> photos, OnClickPhoto onClickPhoto) {
        mContext = context;
        onClick = onClickPhoto;
        this.photos = photos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_photo_promo_big_gallery, parent, false);
        ViewHolder vh = new ViewHolder(v);


        // Only the image is clickable, and this adapter is the one listener for all holders.
        vh.photoPreview.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Holders are recycled across rows, so the position is rewritten each bind for onClick to
        // read.
        holder.photoPreview.setTag(position);
        LogD.d(TAG, "widht: " + holder.photoPreview.getWidth());
        // Each URL is loaded and cropped to the view's measured size, with a grey color until it
        // arrives; a new load into the same view replaces the previous request.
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
            // A tag of another type maps to position 0, while a missing tag drops the click.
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
}
