/*
 * Shows each photo URL of one notice as a preview image that Picasso loads, with a grey
 * placeholder, a fit to the view and a center crop. Each preview is tagged with its position and
 * the notice's object id, so the one shared click listener can tell which photo was tapped.
 */
package com.torradex.mibarrio.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torradex.android.common.AtomicTag;
import com.torradex.android.data.model.parse.Notice;
import com.torradex.mibarrio.app.R;
import com.squareup.picasso.Picasso;

public class PhotosNoticeRecyclerAdapter extends RecyclerView.Adapter<PhotosNoticeRecyclerAdapter.ViewHolder> {

    private final Context mContext;
    private final Notice notice;

    /**
     * Shared by every preview, so the listener must read the tapped view's tag to know which photo
     * was clicked.
     */
    private final View.OnClickListener onClick;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoPreview;

        public ViewHolder(View itemView) {
            super(itemView);
            photoPreview = (ImageView) itemView.findViewById(R.id.photo_preview);
        }
    }

    public PhotosNoticeRecyclerAdapter(Context context, Notice notice,
            View.OnClickListener onClick) {
        mContext = context;
        this.onClick = onClick;
        this.notice = notice;
    }

    @Override
    public PhotosNoticeRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_photo_post_gallery, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PhotosNoticeRecyclerAdapter.ViewHolder holder, int position) {

        // Set on every bind because holders are recycled, so a kept tag would send the click to
        // the photo shown before.
        holder.photoPreview.setTag(AtomicTag.generateTagByPositionAndPost(position, notice
                .getObjectId()));
        holder.photoPreview.setOnClickListener(onClick);

        // fit() waits until the ImageView has a measured size and centerCrop then fills it. The
        // placeholder colour shows until the download ends.
        Picasso.with(mContext).load(notice.getPhotosUrls().get(position))
                .placeholder(R.color.grey_backgroud_dark).fit().centerCrop().into(holder.photoPreview);

    }

    @Override
    public int getItemCount() {
        // A null notice gives zero items, so onBindViewHolder never reads a null notice.
        return notice != null ? notice.getPhotosUrls().size() : 0;
    }

}
