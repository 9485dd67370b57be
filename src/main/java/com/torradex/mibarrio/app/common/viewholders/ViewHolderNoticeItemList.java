/*
 * Vertical-list row for one Notice, with its views found by findViewById in the constructor.
 * renderNoticeslist sets the title, comment and creation date, loads the first photo or a default
 * with Picasso, and handles YouTube and attached videos as the grid cell does. It then shows the
 * author: the business name and picture when the business is loaded, otherwise the user's name and
 * thumbnail. For an unloaded user it starts a background Parse fetch, and mBoundNotice lets the
 * callback detect that the row has since been rebound.
 */
package com.torradex.mibarrio.app.common.viewholders;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torradex.android.data.model.parse.Notice;
import com.torradex.android.utils.date.UtilsDate;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.views.CircleImageView;
import com.torradex.android.utils.youtube.UtilsYoutube;
import com.torradex.mibarrio.app.R;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.squareup.picasso.Picasso;

public class ViewHolderNoticeItemList extends RecyclerView.ViewHolder {

    private static final String TAG = ViewHolderNoticeItemList.class.getSimpleName();
    public final ImageButton mImbBtnPlay;

    public TextView mTextTitleUser;

    private static final int RECOVERY_REQUEST = 1;

    public TextView mTextSubtitle2;

    public TextView mTextSubtitle;

    public TextView mTextTitle;

    public CircleImageView mImageContactSmall;

    public ImageButton mImageComunication;

    public CardView mCardView;

    /**
     * The notice most recently passed to renderNoticeslist. The fetch callback compares against it
     * by reference to drop results for a notice this recycled row no longer shows.
     */
    private Notice mBoundNotice;


    /**
     * Each findViewById returns null when the layout lacks that id, and each cast fails if the
     * view has another type.
     */
    public ViewHolderNoticeItemList(View itemView, boolean item) {
        super(itemView);

        mImageComunication = (ImageButton) itemView.findViewById(R.id.image_comunication);
        mTextTitleUser = (TextView) itemView.findViewById(R.id.text_title_user);
        mImageContactSmall = (CircleImageView) itemView.findViewById(R.id.image_user_small);
        mTextTitle = (TextView) itemView.findViewById(R.id.text_title);
        mTextSubtitle = (TextView) itemView.findViewById(R.id.text_subtitle);
        mTextSubtitle2 = (TextView) itemView.findViewById(R.id.text_subtitle2);

        mCardView = (CardView) itemView.findViewById(R.id.cardview_item_list);

        mImbBtnPlay = (ImageButton) itemView.findViewById(R.id.img_btn_play);

    }

    /**
     * Notices/comunications  vertical list
     */
    public void renderNoticeslist(final Context context, final int position, final Notice notice, final YouTubeThumbnailView.OnInitializedListener thumbnailListener) {

        // A null notice returns without touching any view, so the row keeps what its previous
        // binding showed.
        if (notice != null) {
            mBoundNotice = notice;
            /**
             * Set texts
             */
            mTextTitle.setText(notice.getTitle());
            // TextView shows a null title or comment as empty text. Unlike the grid cell, these
            // views are never hidden.
            mTextSubtitle.setText(notice.getComment());
            // HH is the 24-hour clock, so a 14:05 timestamp shows as 14:05.
            mTextSubtitle2.setText(UtilsDate.getStringDate("dd/MM/yyyy HH:mm", notice.getCreatedAt()));

            /**
             * Render image photo
             */
            if (notice.getPhotosUrls() != null && notice.getPhotosUrls().size() > 0) {
                Picasso.with(context).load(notice.getPhotosUrls().get(0)).fit().centerCrop().placeholder(R.drawable.default_mibarrio).into(mImageComunication);
            } else {
                Picasso.with(context).load(R.drawable.default_mibarrio).placeholder(R.drawable.default_mibarrio).fit().centerCrop().into(mImageComunication);
            }

            /**
             * Render image video
             */
            if (notice.getVideo() == null && notice.getVideoString() == null) {

                // Reached only when both video fields are null. A string without youtu and a null
                // getVideo match no branch below, and no visibility is changed.
                mImageComunication.setVisibility(View.VISIBLE);
                mImbBtnPlay.setVisibility(View.GONE);

            } else if (notice.getVideoString() != null && notice.getVideoString().contains("youtu")) {
                /**
                 * youtube link (string url)
                 */

                mImbBtnPlay.setVisibility(View.VISIBLE);
                mImageComunication.setVisibility(View.VISIBLE);

                // The extracted id is stored on the Notice. When extraction yields null, no
                // thumbnail is requested and the photo or default from above stays.
                notice.setVideoYoutubeId(UtilsYoutube.extractYTId(notice.getVideoString()));

                if (notice.getVideoYoutubeId() != null) {

                    final String urlImageVideo = "http://img.youtube.com/vi/" + notice.getVideoYoutubeId() + "/0.jpg";

                    LogD.e(TAG, "youtube image video url: " + urlImageVideo);

                    // This request targets the same view as the photo load above, so its result
                    // replaces that image. The placeholder shows until the thumbnail arrives.
                    Picasso.with(context).load(urlImageVideo).placeholder(R.drawable.btn_background_light_grey).fit().into(mImageComunication);

                }

            } else if (notice.getVideo() != null) {
                /**
                 * Video file attached to the notice
                 */
                mImbBtnPlay.setVisibility(View.VISIBLE);

            }
            /**
             * Render business userinfo
             */
            if(notice.getBusiness() !=null && notice.getBusiness().isDataAvailable()) {

                // The business takes priority over the user, but only when it is set and already
                // loaded (isDataAvailable). An unloaded business falls through to the user branch
                // and is not fetched.
                mTextTitleUser.setVisibility(View.VISIBLE);
                mImageContactSmall.setVisibility(View.VISIBLE);

                mTextTitleUser.setText(notice.getBusiness().getName());

                // Without a profile picture, the default avatar is loaded explicitly, so a
                // recycled row does not show another author's picture.
                if (notice.getBusiness() != null && notice.getBusiness().getProfilePicture() != null) {
                    Picasso.with(context).load(notice.getBusiness().getProfilePicture().getUrl()).fit().centerCrop().placeholder(R.drawable.user_img_default).into(mImageContactSmall);
                } else {
                    Picasso.with(context).load(R.drawable.user_img_default).fit().placeholder(R.drawable.user_img_default).into(mImageContactSmall);
                }

            }else{
                LogD.d(TAG,"Business null");
                /**
                 * Render user information
                 */
                if (notice.getUserInfo() != null) {
                    // A loaded user is rendered at once; an unloaded one goes through the
                    // background fetch below.
                    if (notice.getUserInfo().isDataAvailable()) {

                        mTextTitleUser.setVisibility(View.VISIBLE);
                        mImageContactSmall.setVisibility(View.VISIBLE);

                        mTextTitleUser.setText(notice.getUserInfo().getUsername());

                        if (notice.getUserInfo() != null && notice.getUserInfo().getPhotoFileProfileThumb() != null) {
                            Picasso.with(context).load(notice.getUserInfo().getPhotoFileProfileThumb().getUrl()).fit().centerCrop().placeholder(R.drawable.user_img_default).into(mImageContactSmall);
                        } else {
                            Picasso.with(context).load(R.drawable.user_img_default).fit().placeholder(R.drawable.user_img_default).into(mImageContactSmall);
                        }

                    } else {

                        // Not fetched yet: the author views are cleared and filled only after the
                        // background fetch completes.
                        mTextTitleUser.setText("");
                        Picasso.with(context).load(R.drawable.user_img_default).fit().placeholder(R.drawable.user_img_default).into(mImageContactSmall);
                        notice.getUserInfo().fetchIfNeededInBackground(new GetCallback<ParseObject>() {
                            @Override
                            public void done(ParseObject object, ParseException e) {

                                // Reference check against mBoundNotice: if the row was rebound
                                // while the fetch ran, say scrolled from notice A to notice B, the
                                // result for A is dropped instead of overwriting B's author.
                                if (mBoundNotice != notice) {
                                    return;
                                }

                                // On success, the views are made visible and filled just as in the
                                // loaded case. On failure, the stack trace is printed and the row
                                // keeps the empty name and default avatar.
                                if (e == null) {

                                    mTextTitleUser.setVisibility(View.VISIBLE);
                                    mImageContactSmall.setVisibility(View.VISIBLE);

                                    mTextTitleUser.setText(notice.getUserInfo().getUsername());

                                    if (notice.getUserInfo() != null && notice.getUserInfo().getPhotoFileProfileThumb() != null) {
                                        Picasso.with(context).load(notice.getUserInfo().getPhotoFileProfileThumb().getUrl()).fit().centerCrop().placeholder(R.drawable.user_img_default).into(mImageContactSmall);
                                    } else {
                                        Picasso.with(context).load(R.drawable.user_img_default).fit().placeholder(R.drawable.user_img_default).into(mImageContactSmall);
                                    }
                                } else {

                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }else{
                    // No user at all: both author views are hidden with GONE. The business and
                    // loaded-user branches set them back to VISIBLE on a later binding.
                    LogD.d(TAG,"Userinfo null");
                    mTextTitleUser.setVisibility(View.GONE);
                    mImageContactSmall .setVisibility(View.GONE);
                }
            }

        }
    }
}
