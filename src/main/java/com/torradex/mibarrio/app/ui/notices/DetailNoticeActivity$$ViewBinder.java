/*
 * Binds the detail screen's views to DetailNoticeActivity fields and clears those same fields
 * again on unbind. bind runs the parent binder first and then resolves each id against source.
 * Almost every lookup is optional, so an id missing from the layout leaves its field null instead
 * of failing. Only image_map and container_location_map are required. Both also get a click
 * listener that calls onClickMap, so tapping either one opens the map. unbind runs the parent
 * first and then sets each field that bind assigned back to null.
 */
package com.torradex.mibarrio.app.ui.notices;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torradex.android.utils.views.CircleImageView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.customviews.audio.MiBarrioPlayer;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity$$ViewBinder;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

/**
 * The type parameter lets this binder fill any DetailNoticeActivity subclass, with the parent
 * binder handling the base activity's own views.
 */
public class DetailNoticeActivity$$ViewBinder<T extends DetailNoticeActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
  /**
   * finder resolves each id against source, which for an activity binding is the activity itself.
   * target receives the results.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binds first, so the base activity's views are in place before this screen's
    // fields are filled.
    super.bind(finder, target, source);

    // One local is reused for every lookup, so each listener must be attached right after its own
    // lookup, before the local is overwritten.
    View view;
    // A plain View field needs no cast. An optional lookup with a null description returns null
    // when the id is absent from the layout.
    view = finder.findOptionalView(source, R.id.container_userdata, null);
    target.mContainerUserDat = view;
    view = finder.findOptionalView(source, R.id.imageHeader, null);
    // castView checks the found view against the field's type and reports the quoted field name on
    // a mismatch. A null from an absent optional view stays null.
    target.mImageViewHeader = finder.castView(view, R.id.imageHeader, "field 'mImageViewHeader'");
    view = finder.findOptionalView(source, R.id.conteinerGradientDate, null);
    target.conteinerGradientDate = view;
    view = finder.findOptionalView(source, R.id.scroll, null);
    target.mScrollView = finder.castView(view, R.id.scroll, "field 'mScrollView'");
    view = finder.findOptionalView(source, R.id.textview_type_sos, null);
    target.mTextviewTypeSos = finder.castView(view, R.id.textview_type_sos, "field 'mTextviewTypeSos'");
    view = finder.findOptionalView(source, R.id.text_title_contact, null);
    target.mTextTitleContact = finder.castView(view, R.id.text_title_contact, "field 'mTextTitleContact'");
    view = finder.findOptionalView(source, R.id.text_title_sos_sent_time, null);
    target.mTextTitleSosSentTime = finder.castView(view, R.id.text_title_sos_sent_time, "field 'mTextTitleSosSentTime'");
    view = finder.findOptionalView(source, R.id.text_title_sos_sent_time_empty_photo, null);
    target.mTextTitleSosSentTimeEmptyPhoto = finder.castView(view, R.id.text_title_sos_sent_time_empty_photo, "field 'mTextTitleSosSentTimeEmptyPhoto'");
    view = finder.findOptionalView(source, R.id.audio_player_small, null);
    target.mAudioPlayerSmall = finder.castView(view, R.id.audio_player_small, "field 'mAudioPlayerSmall'");
    view = finder.findOptionalView(source, R.id.descriptionPost, null);
    target.mDescriptionPost = finder.castView(view, R.id.descriptionPost, "field 'mDescriptionPost'");
    view = finder.findOptionalView(source, R.id.conteiner_description, null);
    target.mDescriptionPostContainer = view;
    view = finder.findOptionalView(source, R.id.fab_image_user, null);
    target.mFabImageUser = finder.castView(view, R.id.fab_image_user, "field 'mFabImageUser'");
    view = finder.findOptionalView(source, R.id.recyclerVIewPhotos, null);
    target.mRecyclerVIewPhotos = finder.castView(view, R.id.recyclerVIewPhotos, "field 'mRecyclerVIewPhotos'");
    view = finder.findOptionalView(source, R.id.anchor, null);
    target.mAnchor = view;
    view = finder.findOptionalView(source, R.id.textview_zipcode, null);
    target.textZipcode = finder.castView(view, R.id.textview_zipcode, "field 'textZipcode'");
    view = finder.findOptionalView(source, R.id.textview_time, null);
    target.textDate = finder.castView(view, R.id.textview_time, "field 'textDate'");
    view = finder.findOptionalView(source, R.id.textview_reporter, null);
    target.mTextReporter = finder.castView(view, R.id.textview_reporter, "field 'mTextReporter'");
    view = finder.findOptionalView(source, R.id.img_play, null);
    target.mImgPlay = finder.castView(view, R.id.img_play, "field 'mImgPlay'");
    // A required lookup throws when the id is absent. The description names 'onClickMap' as the
    // binding that needed the view.
    view = finder.findRequiredView(source, R.id.image_map, "method 'onClickMap'");
    target.mImageMap = finder.castView(view, R.id.image_map, "field 'mImageMap'");
    // DebouncingOnClickListener collapses rapid repeated taps into one doClick, so a double tap
    // does not open the map twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickMap(p0);
      }
    });
    view = finder.findOptionalView(source, R.id.container_image_play, null);
    target.mImagePlayContainer = view;
    view = finder.findOptionalView(source, R.id.appbar, null);
    target.mAppbar = finder.castView(view, R.id.appbar, "field 'mAppbar'");
    view = finder.findOptionalView(source, R.id.container_header, null);
    target.containerHeader = view;
    // The second required target feeds the same handler as image_map, so the whole location block
    // is tappable and not only the map image.
    view = finder.findRequiredView(source, R.id.container_location_map, "method 'onClickMap'");
    target.containerLocationMap = view;
    // This is a separate debouncing listener instance from the one on image_map, with the same
    // call to onClickMap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickMap(p0);
      }
    });
    view = finder.findOptionalView(source, R.id.btn_ko, null);
    target.mBtnKo = finder.castView(view, R.id.btn_ko, "field 'mBtnKo'");
    view = finder.findOptionalView(source, R.id.btn_ok, null);
    target.mBtnOk = finder.castView(view, R.id.btn_ok, "field 'mBtnOk'");
    view = finder.findOptionalView(source, R.id.container_actions_buttons, null);
    target.mContainerActionsButtons = finder.castView(view, R.id.container_actions_buttons, "field 'mContainerActionsButtons'");
    view = finder.findOptionalView(source, R.id.swipe_refresh_layout, null);
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    view = finder.findOptionalView(source, R.id.collapsing_toolbar, null);
    target.collapsingToolbar = finder.castView(view, R.id.collapsing_toolbar, "field 'collapsingToolbar'");
    view = finder.findOptionalView(source, R.id.title, null);
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
  }

  /**
   * Clears the bindings so the activity no longer holds references into the destroyed view
   * hierarchy.
   */
  @Override public void unbind(T target) {
    // The parent clears the base activity's fields first, mirroring the order in bind.
    super.unbind(target);

    // Each field assigned in bind is nulled here. A field added to bind needs a matching line in
    // this list.
    target.mContainerUserDat = null;
    target.mImageViewHeader = null;
    target.conteinerGradientDate = null;
    target.mScrollView = null;
    target.mTextviewTypeSos = null;
    target.mTextTitleContact = null;
    target.mTextTitleSosSentTime = null;
    target.mTextTitleSosSentTimeEmptyPhoto = null;
    target.mAudioPlayerSmall = null;
    target.mDescriptionPost = null;
    target.mDescriptionPostContainer = null;
    target.mFabImageUser = null;
    target.mRecyclerVIewPhotos = null;
    target.mAnchor = null;
    target.textZipcode = null;
    target.textDate = null;
    target.mTextReporter = null;
    target.mImgPlay = null;
    target.mImageMap = null;
    target.mImagePlayContainer = null;
    target.mAppbar = null;
    target.containerHeader = null;
    target.containerLocationMap = null;
    target.mBtnKo = null;
    target.mBtnOk = null;
    target.mContainerActionsButtons = null;
    target.mSwipeRefreshLayout = null;
    target.collapsingToolbar = null;
    target.mTitle = null;
  }
}
