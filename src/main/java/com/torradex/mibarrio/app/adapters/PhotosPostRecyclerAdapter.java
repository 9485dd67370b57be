/*
 * Shows each photo URL of one user post as a preview image that Picasso loads, with a grey
 * placeholder, a fit to the view and a center crop. Each preview is tagged with its position and
 * the post's object id, so the one click listener passed in can find the photo that was tapped.
 */
package com.torradex.mibarrio.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torradex.android.common.AtomicTag;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.mibarrio.app.R;
import com.squareup.picasso.Picasso;

public class PhotosPostRecyclerAdapter extends RecyclerView.Adapter<PhotosPostRecyclerAdapter.ViewHolder> {

    private final Context mContext;
    private final UserPost post;
    /**
     * One listener for all previews, so it must tell photos apart by the tag set in
     * onBindViewHolder.
     */
    private final View.OnClickListener onClick;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoPreview;

        public ViewHolder(View itemView) {
            super(itemView);
            photoPreview = (ImageView) itemView.findViewById(R.id.photo_preview);
        }
    }

    public PhotosPostRecyclerAdapter(Context context, UserPost post,
            View.OnClickListener onClick) {
        mContext = context;
        this.onClick = onClick;
        this.post = post;
    }

    @Override
    public PhotosPostRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_photo_post_gallery, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PhotosPostRecyclerAdapter.ViewHolder holder, int position) {

        // Rewritten on each bind because recycled holders would otherwise keep the tag of the
        // photo they showed before.
        holder.photoPreview.setTag(AtomicTag.generateTagByPositionAndPost(position, post
                .getObjectId()));
        holder.photoPreview.setOnClickListener(onClick);

        // Loads the URL at this position into a view sized by fit(); the placeholder colour shows
        // until the image arrives.
        Picasso.with(mContext).load(post.getPhotosUrls().get(position))
                .placeholder(R.color.grey_backgroud_dark).fit().centerCrop().into(holder.photoPreview);

    }

    @Override
    public int getItemCount() {
        // Zero items for a null post, so binding never reads a null post.
        return post != null ? post.getPhotosUrls().size() : 0;
    }

}
