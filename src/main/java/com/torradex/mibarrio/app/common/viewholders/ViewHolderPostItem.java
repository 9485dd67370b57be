/*
 * Holds the views of one post card in a RecyclerView list, together with a horizontal layout
 * manager for the post's photo strip. The constructor fills the annotated fields from the item
 * view only when isItem is true. Otherwise every bound field and layoutManager stay null, so code
 * using a holder built that way must check before use. Each binding is marked @Nullable, so a
 * layout missing one of these ids leaves only that field null.
 */
package com.torradex.mibarrio.app.common.viewholders;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.utils.views.CircleImageView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.PhotosPostRecyclerAdapter;
import com.torradex.mibarrio.app.common.customviews.audio.MiBarrioPlayer;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

/**
 * Post Item ViewHolder.
 */
public class ViewHolderPostItem extends RecyclerView.ViewHolder {

    private static final String TAG = ViewHolderPostItem.class.getSimpleName();

    /**
     * Created by the constructor for item views and attached to mRecyclerVIewPhotos; it is null
     * when isItem is false.
     */
    public LinearLayoutManager layoutManager;
    /**
     * Not assigned anywhere in this class; it stays null until other code sets it.
     */
    public PhotosPostRecyclerAdapter adapterPhotos;

    /**
     * Each field is public so code outside the holder can fill it per post. The binder assigns it
     * from the id in the annotation.
     */
    @Nullable @Bind(R.id.anchor) public View anchor;
    @Nullable @Bind(R.id.commentsButton) public TextView commentButton;
    @Nullable @Bind(R.id.recyclerVIewPhotos) public SuperRecyclerView mRecyclerVIewPhotos;
    @Nullable @Bind(R.id.imageHeader) public ImageView mImageHeader;
    @Nullable @Bind(R.id.conteinerGradientDate) public View conteinerGradientDate;
    @Nullable @Bind(R.id.text_title_contact) public TextView mTextTitleContact;
    @Nullable @Bind(R.id.text_title_sos_sent_time) public TextView mTextTitleSosSentTime;
    @Nullable @Bind(R.id.imageIconLocation) public ImageButton mImageIconLocation;
    @Nullable @Bind(R.id.imageShare) public ImageButton mImageShare;
    @Nullable @Bind(R.id.imageMenuMore) public ImageButton mImageMenuMore;
    @Nullable @Bind(R.id.imageFav) public TextView mImageFav;
    @Nullable @Bind(R.id.textview_type_sos) public TextView mTextviewTypeSos;
    @Nullable @Bind(R.id.audio_player_small) public MiBarrioPlayer mAudioPlayerSmall;
    @Nullable @Bind(R.id.descriptionPost) public TextView mDescriptionPost;
    @Nullable @Bind(R.id.fab_image_user) public CircleImageView mFabImageUser;
    @Nullable @Bind(R.id.text_title_sos_sent_time_empty_photo) public TextView mTextTitleSosSentTimeEmptyPhoto;
    /**
     * Package-private, unlike most fields here, so only code in this package, including the
     * binder, can read or write it.
     */
    @Nullable @Bind(R.id.containerActionButtons) View containerActionButtons;
    @Nullable @Bind(R.id.txtv_users_count) public TextView mTextviewUserCount;
    @Nullable @Bind(R.id.imageColorType) public ImageView imageType;
    @Nullable @Bind(R.id.textview_zipcode) TextView textZipcode;
    @Nullable @Bind(R.id.img_play) public ImageView mImagePlay;
    @Nullable @Bind(R.id.container_image_play) public View mImagePlayContainer;
    @Nullable @Bind(R.id.textview_reporter) public TextView mTextReporter;
    @Nullable @Bind(R.id.buttonZipcode) public Button mButtonZipcode;
    @Nullable @Bind(R.id.imageSave) public ImageButton mImageSave;
    @Nullable @Bind(R.id.imageDefault) public ImageView mImageDefault;
    @Nullable @Bind(R.id.containerMedias) public View mContainerMedias;
    @Nullable @Bind(R.id.containerUserData) public View mContainerUserData;
    @Nullable @Bind(R.id.card_container_all_fields) public View mCardContainer;
    @Nullable @Bind(R.id.btn_continue_reading) public TextView mBtnContinue;

    /**
     * With isItem false, only the base ViewHolder is set up around itemView, and the view fields
     * are left untouched.
     */
    public ViewHolderPostItem(Context context, View itemView, boolean isItem) {
        super(itemView);

        if (isItem) {
            // Binding must come first, because it assigns mRecyclerVIewPhotos, which the lines
            // below use.
            ButterKnife.bind(this, itemView);
            // HORIZONTAL with reverseLayout false lays the photos out in a single row that scrolls
            // sideways, with the first adapter item at the start edge.
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            mRecyclerVIewPhotos.setLayoutManager(layoutManager);
        }
    }
}
