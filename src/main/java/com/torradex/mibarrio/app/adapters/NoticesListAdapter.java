/*
 * Lists the notices held by NoticesManager and turns taps into navigation. Tapping the play button
 * starts playback from the first video source the notice has, while the card or image opens the
 * notice detail screen. setData swaps in a new list and addItems or addData append to the current
 * one; none of them notify the RecyclerView, so the caller must refresh it afterwards.
 */
package com.torradex.mibarrio.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torradex.android.data.model.parse.Notice;
import com.torradex.android.managers.NoticesManager;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.viewholders.ViewHolderNoticeItemList;

import java.util.ArrayList;
import java.util.List;

/**
 * List of notices. The card, the image and the play button carry their adapter position as a tag, and clicks
 * are routed by view id.
 */
public class NoticesListAdapter extends RecyclerView.Adapter<ViewHolderNoticeItemList>
        implements View.OnClickListener {

    private static final String TAG = NoticesListAdapter.class.getSimpleName();

    private final Context mContext;
    private List<Notice> items = new ArrayList<>();
    private NoticeItemListener onClickItem;

    /**
     * Reads the manager's list once; a later replacement of that list in the manager is not seen
     * here.
     */
    public NoticesListAdapter(Context context) {
        this.mContext = context;
        this.items = NoticesManager.getInstance().getNotices();
    }

    @Override
    public ViewHolderNoticeItemList onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_notice_item_list, viewGroup, false);

        ViewHolderNoticeItemList viewHolder = new ViewHolderNoticeItemList(view, true);
        viewHolder.mCardView.setOnClickListener(this);
        viewHolder.mImbBtnPlay.setOnClickListener(this);
        viewHolder.mImageComunication.setOnClickListener(this);

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolderNoticeItemList holder, int position) {

        Notice notice = items.get(position);

        // Position tags are set on every bind because holders are recycled and must report their
        // current row.
        holder.renderNoticeslist(mContext, position, notice, null);
        holder.mCardView.setTag(position);
        holder.mImbBtnPlay.setTag(position);
        holder.mImageComunication.setTag(position);

    }

    public void setOnClickListener(NoticeItemListener onClick){
        this.onClickItem = onClick;
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();

        if (object != null) {
            // The tag is the row index set in onBindViewHolder; a tag that is not an Integer would
            // throw ClassCastException here, and nothing catches it.
            int pos = (Integer) v.getTag();

            Notice notice = getItem(pos);

            if (notice != null) {
                int id = v.getId();
                // Sources are tried in a fixed order: uploaded video URL, then YouTube id, then
                // videoName opened as a URI. A notice with both an uploaded video and a YouTube id
                // plays the uploaded file, and one with none of the three does nothing.
                if (id == R.id.img_btn_play) {
                    if(notice.getVideo() != null)
                        MiBarrioActivityManager.startFullScreenVideo(mContext, notice.getVideo().getUrl());
                    else if(notice.getVideoYoutubeId() != null)
                        MiBarrioActivityManager.startPlayVideoYoutube(mContext, notice.getVideoYoutubeId());
                    else if(notice.getVideoName() != null){

                        // ACTION_VIEW lets the system choose which app handles the URI.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(notice.getVideoName()));
                        mContext.startActivity(i);
                    }
                }else{
                    // Any other registered view, meaning the card or the image, opens the detail
                    // screen.
                    MiBarrioActivityManager.startDetailNotice(mContext, notice);
                }
            }
        }

    }

    /**
     * Appends to the current list without notifying the RecyclerView; a null current list is first
     * replaced by an empty one.
     */
    public void addItems(List<Notice> notices){
        if(items == null){
            items = new ArrayList<>();
        }

        items.addAll(notices);
    }

    public void setData(List<Notice> result) {
        // Keeps the caller's list object itself, so the caller's later changes to it show up at
        // the next refresh.
        items = result;
    }

    public void addData(List<Notice> result) {
        if (items == null) {
            items = new ArrayList<>();
        }

        items.addAll(result);
    }

    private Notice getItem(int pos) {
        return items.get(pos);
    }

    public interface NoticeItemListener{
        void onClickNoticeItem(int pos);
    }

}
