/*
 * Grid cell for one Notice. renderNotice fills the title and comment, loads the first photo or a
 * default drawable with Picasso, and shows a play button when the notice has a video. For a
 * YouTube link, it derives the video id, stores it on the notice, and swaps the image for that
 * video's thumbnail. Views come from ButterKnife in the constructor.
 */
package com.torradex.mibarrio.app.common.viewholders;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.data.model.parse.Notice;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.youtube.UtilsYoutube;
import com.torradex.mibarrio.app.R;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.squareup.picasso.Picasso;

public class ViewHolderNoticeItemGrid extends RecyclerView.ViewHolder {

    private static final String TAG = ViewHolderNoticeItemGrid.class.getSimpleName();

    @Nullable
    @Bind(R.id.image_comunication)
    public ImageButton mImageComunication;

    @Nullable
    @Bind(R.id.text_title)
    public TextView mTextTitle;

    @Nullable
    @Bind(R.id.text_subtitle)
    public TextView mTextSubtitle;

    @Nullable
    @Bind(R.id.img_btn_play)
    public ImageButton mImgBtnPlay;

    @Nullable
    @Bind(R.id.cardview_notice)
    public FrameLayout mCardview;

    public ViewHolderNoticeItemGrid(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);

    }

    /**
     * Notice grid item
     */
    public void renderNotice(final Context context, final Notice notice, final YouTubeThumbnailView.OnInitializedListener thumbnailListener) {

        // A null title hides the view with GONE so it takes no space. Any non-null value, even an
        // empty one, is shown.
        if (notice.getTitle() != null) {
            mTextTitle.setText(notice.getTitle());
            mTextTitle.setVisibility(View.VISIBLE);
        } else {
            mTextTitle.setVisibility(View.GONE);
        }


        // Only the first photo URL is shown. A null or empty list loads default_mibarrio itself,
        // so the cell never keeps an earlier notice's image.
        if (notice.getPhotosUrls() != null && notice.getPhotosUrls().size() > 0) {
            Picasso.with(context).load(notice.getPhotosUrls().get(0)).fit().centerCrop().placeholder(R.drawable.default_mibarrio).into(mImageComunication);
        } else {
            Picasso.with(context).load(R.drawable.default_mibarrio).placeholder(R.drawable.default_mibarrio).fit().centerCrop().into(mImageComunication);
        }

        // Branch order matters: a notice with both getVideo and a string containing youtu takes
        // the YouTube branch. A string without youtu and a null getVideo match no branch, and no
        // visibility is changed.
        if (notice.getVideo() == null && notice.getVideoString() == null) {
            mImgBtnPlay.setVisibility(View.GONE);
            mImageComunication.setVisibility(View.VISIBLE);

        } else if (notice.getVideoString() != null && notice.getVideoString().contains("youtu")) {
            /**
             * Youtube video
             */
            mImgBtnPlay.setVisibility(View.VISIBLE);
            mImageComunication.setVisibility(View.VISIBLE);

            // The id is written onto the notice itself. If extraction gives null, no thumbnail is
            // loaded and the photo or default set above stays.
            notice.setVideoYoutubeId(UtilsYoutube.extractYTId(notice.getVideoString()));

            if (notice.getVideoYoutubeId() != null) {

                final String urlImageVideo = "http://img.youtube.com/vi/" + notice.getVideoYoutubeId() + "/0.jpg";

                LogD.e(TAG, "youtube image video url: " + urlImageVideo);

                Picasso.with(context).load(urlImageVideo).placeholder(R.drawable.btn_background_light_grey).fit().into(mImageComunication);

            }


        } else if (notice.getVideo() != null) {
            /**
             * Parse video
             */
            mImgBtnPlay.setVisibility(View.VISIBLE);
            mImageComunication.setVisibility(View.VISIBLE);

        }

        // Same rule as the title: a null comment hides the subtitle.
        if (notice.getComment() != null) {
            mTextSubtitle.setText(notice.getComment());
            mTextSubtitle.setVisibility(View.VISIBLE);
        } else {
            mTextSubtitle.setVisibility(View.GONE);
        }

    }


}
