/*
 * Connects a PostFragment to the views of its inflated layout and later clears those references.
 * bind looks up each id through the ButterKnife Finder on the source and casts it into the
 * matching fragment field. For six ids it also attaches a debounced click listener. Five of these
 * forward to the fragment's onClick and one forwards to onClickPublishTo. unbind nulls the fifteen
 * fields that bind fills but leaves the listeners attached to the views.
 */
package com.torradex.mibarrio.app.ui.post;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torradex.mibarrio.app.R;

public class PostFragment$$ViewBinder<T extends PostFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // An optional lookup with no description, so the field is left null when the layout has no
    // view with this id; castView then casts whatever was found to the field's type.
    view = finder.findOptionalView(source, R.id.recordView, null);
    target.mRecordView = finder.castView(view, R.id.recordView, "field 'mRecordView'");
    view = finder.findOptionalView(source, R.id.revealLayout, null);
    target.mRevealLayout = finder.castView(view, R.id.revealLayout, "field 'mRevealLayout'");
    // A required lookup fails when the id is missing, and the description names the click method
    // that depends on this view. The view is used twice: once cast into mFabMicro and once as the
    // click target.
    view = finder.findRequiredView(source, R.id.fab_micro, "method 'onClick'");
    target.mFabMicro = finder.castView(view, R.id.fab_micro, "field 'mFabMicro'");
    // DebouncingOnClickListener ignores further clicks until it re-enables itself after the
    // current one, so a rapid double tap reaches the fragment once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findOptionalView(source, R.id.image_contact, null);
    target.mImageContact = finder.castView(view, R.id.image_contact, "field 'mImageContact'");
    view = finder.findOptionalView(source, R.id.text_title_contact, null);
    target.mTextTitleContact = finder.castView(view, R.id.text_title_contact, "field 'mTextTitleContact'");
    view = finder.findOptionalView(source, R.id.editext_description_post, null);
    target.mEditextDescriptionPost = finder.castView(view, R.id.editext_description_post, "field 'mEditextDescriptionPost'");
    view = finder.findRequiredView(source, R.id.textview_my_location, "method 'onClick'");
    target.mTextviewMyLocation = finder.castView(view, R.id.textview_my_location, "field 'mTextviewMyLocation'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findOptionalView(source, R.id.recyclePhotos, null);
    target.mRecyclePhotos = finder.castView(view, R.id.recyclePhotos, "field 'mRecyclePhotos'");
    view = finder.findOptionalView(source, R.id.revealLayoutMic, null);
    target.mRevealLayoutMic = finder.castView(view, R.id.revealLayoutMic, "field 'mRevealLayoutMic'");
    view = finder.findOptionalView(source, R.id.progressBar, null);
    target.mProgressBar = finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
    view = finder.findOptionalView(source, R.id.spinner_type_post, null);
    target.spinnerTypePost = finder.castView(view, R.id.spinner_type_post, "field 'spinnerTypePost'");
    view = finder.findOptionalView(source, R.id.scrollContentAll, null);
    target.mScrollContentAll = finder.castView(view, R.id.scrollContentAll, "field 'mScrollContentAll'");
    view = finder.findOptionalView(source, R.id.switch_review_post, null);
    target.mSwitchReviewPost = finder.castView(view, R.id.switch_review_post, "field 'mSwitchReviewPost'");
    // This is the only click target routed to onClickPublishTo instead of onClick.
    view = finder.findRequiredView(source, R.id.text_post_to, "method 'onClickPublishTo'");
    target.textviewPublishTo = finder.castView(view, R.id.text_post_to, "field 'textviewPublishTo'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickPublishTo(p0);
        }
      });
    view = finder.findOptionalView(source, R.id.formedittext_video, null);
    target.mFormEditVideoUrl = finder.castView(view, R.id.formedittext_video, "field 'mFormEditVideoUrl'");
    // These three ids get a click listener but no field, so the fragment can react to them without
    // holding a reference.
    view = finder.findRequiredView(source, R.id.fab_add_photo, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.imagebutton_send_post, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.conteinerPhotos, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the field references are cleared; the listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mRecordView = null;
    target.mRevealLayout = null;
    target.mFabMicro = null;
    target.mImageContact = null;
    target.mTextTitleContact = null;
    target.mEditextDescriptionPost = null;
    target.mTextviewMyLocation = null;
    target.mRecyclePhotos = null;
    target.mRevealLayoutMic = null;
    target.mProgressBar = null;
    target.spinnerTypePost = null;
    target.mScrollContentAll = null;
    target.mSwitchReviewPost = null;
    target.textviewPublishTo = null;
    target.mFormEditVideoUrl = null;
  }
}
