/*
 * Shows notices as grid cells in a RecyclerView and opens a notice's detail screen when any part
 * of its cell is tapped. The list is either supplied by the caller or read once from the
 * NoticesManager singleton when the adapter is built. onBindViewHolder tags each clickable view
 * with its row position, and onClick reads that tag back to find the notice. The nested
 * ThumbnailListener loads a YouTube thumbnail whose video id must already be stored as a String in
 * the thumbnail view's tag.
 */
package com.torradex.mibarrio.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torradex.android.data.model.parse.Notice;
import com.torradex.android.managers.NoticesManager;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.viewholders.ViewHolderNoticeItemGrid;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

import java.util.List;

public class NoticesGridAdapter extends RecyclerView.Adapter<ViewHolderNoticeItemGrid>
        implements View.OnClickListener {

    private Context mContext;
    private List<Notice> notices;
    private View.OnClickListener onClick;

    public NoticesGridAdapter(Context context, List<Notice> notices, View.OnClickListener onClickListener) {
        this.mContext = context;
        this.onClick = onClickListener;
        this.notices = notices;
    }

    /**
     * Takes the manager's list reference at construction; if the manager later replaces its list,
     * this adapter keeps showing the old one.
     */
    public NoticesGridAdapter(Context context) {
        this.mContext = context;
        this.notices = NoticesManager.getInstance().getNotices();

    }

    @Override
    public ViewHolderNoticeItemGrid onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_comunitation_item_grid, parent, false);

        ViewHolderNoticeItemGrid vh = new ViewHolderNoticeItemGrid(v);
        // The adapter is the listener for all five views, so a single onClick serves the whole
        // cell and finds the row through the tags set in onBindViewHolder.
        vh.mCardview.setOnClickListener(this);
        vh.mTextTitle.setOnClickListener(this);
        vh.mTextSubtitle.setOnClickListener(this);
        vh.mImageComunication.setOnClickListener(this);
        vh.mImgBtnPlay.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolderNoticeItemGrid holder, int position) {

        Notice notice = notices.get(position);

        // A null entry skips rendering, so a recycled holder keeps its previous content but still
        // gets the new position tags.
        if (notice != null) {
            holder.renderNotice(mContext, notice, null);
        }

        // Tags are reset on every bind because holders are recycled; a holder moved from row 2 to
        // row 7 must report 7 when tapped.
        holder.itemView.setTag(position);
        holder.mCardview.setTag(position);
        holder.mTextTitle.setTag(position);
        holder.mTextSubtitle.setTag(position);
        holder.mImageComunication.setTag(position);
        holder.mImgBtnPlay.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return notices != null ? notices.size() : 0;
    }


    @Override
    public void onClick(View v) {

        try {

            v.getId();
            // An untagged view gives null and the click is ignored; a tag that is not an Integer
            // throws ClassCastException, which the catch below swallows.
            Integer object = (Integer) v.getTag();

            if (object!=null && object instanceof Integer) {
                int pos = object;
                Notice notice = getItem(pos);
                MiBarrioActivityManager.startDetailNotice(mContext, notice);
            }

        } catch (Exception e) {
            // Failures such as a stale position beyond the list end are only printed, so the click
            // does nothing.
            e.printStackTrace();
        }

    }

    private Notice getItem(int pos) {
        return notices.get(pos);
    }

    /**
     * On successful initialisation it registers itself for load callbacks, shows the grey
     * placeholder and starts loading the video from the view's tag; any failure leaves the grey
     * placeholder.
     */
    public final class ThumbnailListener implements
            YouTubeThumbnailView.OnInitializedListener,
            YouTubeThumbnailLoader.OnThumbnailLoadedListener {

        @Override
        public void onInitializationSuccess(
                YouTubeThumbnailView view, YouTubeThumbnailLoader loader) {

            if (loader != null) {
                loader.setOnThumbnailLoadedListener(this);

                if (view != null)
                    view.setImageResource(R.drawable.btn_background_light_grey);

                // The video id is stored in the view's tag
                String videoId = (String) view.getTag();
                loader.setVideo(videoId);
            }

        }

        @Override
        public void onInitializationFailure(
                YouTubeThumbnailView view, YouTubeInitializationResult loader) {
            view.setImageResource(R.drawable.btn_background_light_grey);
        }

        @Override
        public void onThumbnailLoaded(YouTubeThumbnailView view, String videoId) {
            // The thumbnail view is made visible only once a thumbnail has actually loaded.
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onThumbnailError(YouTubeThumbnailView view, YouTubeThumbnailLoader.ErrorReason errorReason) {
            view.setImageResource(R.drawable.btn_background_light_grey);
        }

    }

}
