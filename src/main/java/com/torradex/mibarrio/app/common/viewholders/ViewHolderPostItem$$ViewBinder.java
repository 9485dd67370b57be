/*
 * Wires each annotated view field of a ViewHolderPostItem to the view with the matching resource
 * id inside the given source, and clears those same fields again. bind looks up every id as
 * optional, so an id absent from the inflated layout leaves its field null instead of failing.
 * Fields declared as plain View take the lookup result directly, while typed fields first pass
 * through castView. unbind must reset exactly the fields that bind fills, so adding or removing a
 * binding means editing both methods.
 */
package com.torradex.mibarrio.app.common.viewholders;

import android.view.View;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;

/**
 * The bound type parameter lets one binder serve ViewHolderPostItem and any subclass, because it
 * only touches fields declared in ViewHolderPostItem.
 */
public class ViewHolderPostItem$$ViewBinder<T extends ViewHolderPostItem> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One View variable is reused for every lookup, and each result is stored before the next id
    // overwrites it.
    View view;
    // The null description suits an optional lookup, which reports no missing-view error and
    // returns null when the id is not found.
    view = finder.findOptionalView(source, R.id.anchor, null);
    // anchor is declared as plain View, so no cast step is needed and the lookup result is stored
    // as is.
    target.anchor = view;
    view = finder.findOptionalView(source, R.id.commentsButton, null);
    // castView converts the found view to the field's declared type. The quoted label names the
    // field in the error thrown when the view has another type. A null from the optional lookup
    // passes through as null.
    target.commentButton = finder.castView(view, R.id.commentsButton, "field 'commentButton'");
    view = finder.findOptionalView(source, R.id.recyclerVIewPhotos, null);
    target.mRecyclerVIewPhotos = finder.castView(view, R.id.recyclerVIewPhotos, "field 'mRecyclerVIewPhotos'");
    view = finder.findOptionalView(source, R.id.imageHeader, null);
    target.mImageHeader = finder.castView(view, R.id.imageHeader, "field 'mImageHeader'");
    view = finder.findOptionalView(source, R.id.conteinerGradientDate, null);
    target.conteinerGradientDate = view;
    view = finder.findOptionalView(source, R.id.text_title_contact, null);
    target.mTextTitleContact = finder.castView(view, R.id.text_title_contact, "field 'mTextTitleContact'");
    view = finder.findOptionalView(source, R.id.text_title_sos_sent_time, null);
    target.mTextTitleSosSentTime = finder.castView(view, R.id.text_title_sos_sent_time, "field 'mTextTitleSosSentTime'");
    view = finder.findOptionalView(source, R.id.imageIconLocation, null);
    target.mImageIconLocation = finder.castView(view, R.id.imageIconLocation, "field 'mImageIconLocation'");
    view = finder.findOptionalView(source, R.id.imageShare, null);
    target.mImageShare = finder.castView(view, R.id.imageShare, "field 'mImageShare'");
    view = finder.findOptionalView(source, R.id.imageMenuMore, null);
    target.mImageMenuMore = finder.castView(view, R.id.imageMenuMore, "field 'mImageMenuMore'");
    view = finder.findOptionalView(source, R.id.imageFav, null);
    target.mImageFav = finder.castView(view, R.id.imageFav, "field 'mImageFav'");
    view = finder.findOptionalView(source, R.id.textview_type_sos, null);
    target.mTextviewTypeSos = finder.castView(view, R.id.textview_type_sos, "field 'mTextviewTypeSos'");
    view = finder.findOptionalView(source, R.id.audio_player_small, null);
    // The view at audio_player_small must be a MiBarrioPlayer or a subclass of it, or the cast
    // fails with the label shown.
    target.mAudioPlayerSmall = finder.castView(view, R.id.audio_player_small, "field 'mAudioPlayerSmall'");
    view = finder.findOptionalView(source, R.id.descriptionPost, null);
    target.mDescriptionPost = finder.castView(view, R.id.descriptionPost, "field 'mDescriptionPost'");
    view = finder.findOptionalView(source, R.id.fab_image_user, null);
    target.mFabImageUser = finder.castView(view, R.id.fab_image_user, "field 'mFabImageUser'");
    view = finder.findOptionalView(source, R.id.text_title_sos_sent_time_empty_photo, null);
    target.mTextTitleSosSentTimeEmptyPhoto = finder.castView(view, R.id.text_title_sos_sent_time_empty_photo, "field 'mTextTitleSosSentTimeEmptyPhoto'");
    view = finder.findOptionalView(source, R.id.containerActionButtons, null);
    // containerActionButtons has no access modifier in the holder, so this assignment relies on
    // the binder sitting in the same package.
    target.containerActionButtons = view;
    view = finder.findOptionalView(source, R.id.txtv_users_count, null);
    target.mTextviewUserCount = finder.castView(view, R.id.txtv_users_count, "field 'mTextviewUserCount'");
    view = finder.findOptionalView(source, R.id.imageColorType, null);
    // Field and id names need not agree: imageType is filled from imageColorType, just as
    // commentButton is filled from commentsButton.
    target.imageType = finder.castView(view, R.id.imageColorType, "field 'imageType'");
    view = finder.findOptionalView(source, R.id.textview_zipcode, null);
    // textZipcode is also package-private in the holder, which this binder can reach only from
    // within the same package.
    target.textZipcode = finder.castView(view, R.id.textview_zipcode, "field 'textZipcode'");
    view = finder.findOptionalView(source, R.id.img_play, null);
    target.mImagePlay = finder.castView(view, R.id.img_play, "field 'mImagePlay'");
    view = finder.findOptionalView(source, R.id.container_image_play, null);
    target.mImagePlayContainer = view;
    view = finder.findOptionalView(source, R.id.textview_reporter, null);
    target.mTextReporter = finder.castView(view, R.id.textview_reporter, "field 'mTextReporter'");
    view = finder.findOptionalView(source, R.id.buttonZipcode, null);
    target.mButtonZipcode = finder.castView(view, R.id.buttonZipcode, "field 'mButtonZipcode'");
    view = finder.findOptionalView(source, R.id.imageSave, null);
    target.mImageSave = finder.castView(view, R.id.imageSave, "field 'mImageSave'");
    view = finder.findOptionalView(source, R.id.imageDefault, null);
    target.mImageDefault = finder.castView(view, R.id.imageDefault, "field 'mImageDefault'");
    view = finder.findOptionalView(source, R.id.containerMedias, null);
    target.mContainerMedias = view;
    view = finder.findOptionalView(source, R.id.containerUserData, null);
    target.mContainerUserData = view;
    view = finder.findOptionalView(source, R.id.card_container_all_fields, null);
    target.mCardContainer = view;
    view = finder.findOptionalView(source, R.id.btn_continue_reading, null);
    // This is the last binding; any new field bound here needs a matching reset in unbind.
    target.mBtnContinue = finder.castView(view, R.id.btn_continue_reading, "field 'mBtnContinue'");
  }

  @Override
  public void unbind(T target) {
    target.anchor = null;
    target.commentButton = null;
    target.mRecyclerVIewPhotos = null;
    target.mImageHeader = null;
    target.conteinerGradientDate = null;
    target.mTextTitleContact = null;
    target.mTextTitleSosSentTime = null;
    target.mImageIconLocation = null;
    target.mImageShare = null;
    target.mImageMenuMore = null;
    target.mImageFav = null;
    target.mTextviewTypeSos = null;
    target.mAudioPlayerSmall = null;
    target.mDescriptionPost = null;
    target.mFabImageUser = null;
    target.mTextTitleSosSentTimeEmptyPhoto = null;
    target.containerActionButtons = null;
    target.mTextviewUserCount = null;
    target.imageType = null;
    target.textZipcode = null;
    target.mImagePlay = null;
    target.mImagePlayContainer = null;
    target.mTextReporter = null;
    target.mButtonZipcode = null;
    target.mImageSave = null;
    target.mImageDefault = null;
    target.mContainerMedias = null;
    target.mContainerUserData = null;
    target.mCardContainer = null;
    target.mBtnContinue = null;
  }
}
