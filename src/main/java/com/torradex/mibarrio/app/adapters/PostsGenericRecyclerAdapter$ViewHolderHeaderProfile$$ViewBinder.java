/*
 * Fills the view fields of a ViewHolderHeaderProfile from its layout, then clears them again. bind
 * looks up each id with findOptionalView, so a view missing from the layout leaves its field null
 * instead of failing. castView then converts the found view to the field's declared type. unbind
 * clears the same fields, so the holder stops holding the views.
 */
package com.torradex.mibarrio.app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torradex.android.utils.views.CircleImageView;
import com.torradex.mibarrio.app.R;
import com.melnykov.fab.FloatingActionButton;

public class PostsGenericRecyclerAdapter$ViewHolderHeaderProfile$$ViewBinder<T extends PostsGenericRecyclerAdapter.ViewHolderHeaderProfile> implements ButterKnife.ViewBinder<T> {
  /**
   * The string passed to castView only names the field in the message ButterKnife reports when the
   * found view has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.image_user_profile_header, null);
    target.mImageUserProfile = finder.castView(view, R.id.image_user_profile_header, "field 'mImageUserProfile'");
    view = finder.findOptionalView(source, R.id.imageHeaderUserProfile, null);
    target.mImageHeader = finder.castView(view, R.id.imageHeaderUserProfile, "field 'mImageHeader'");
    view = finder.findOptionalView(source, R.id.anchor_header, null);
    // mAnchor is declared as a plain View, so it takes the found view directly, with no cast.
    target.mAnchor = view;
    view = finder.findOptionalView(source, R.id.text_title_contact_user, null);
    target.mTextTitleContact = finder.castView(view, R.id.text_title_contact_user, "field 'mTextTitleContact'");
    view = finder.findOptionalView(source, R.id.text_email, null);
    target.mTextSubtitle1 = finder.castView(view, R.id.text_email, "field 'mTextSubtitle1'");
    view = finder.findOptionalView(source, R.id.text_phone_and_country_code, null);
    target.mTextSubtitle2 = finder.castView(view, R.id.text_phone_and_country_code, "field 'mTextSubtitle2'");
    view = finder.findOptionalView(source, R.id.text_username, null);
    target.mTextSubtitle = finder.castView(view, R.id.text_username, "field 'mTextSubtitle'");
    view = finder.findOptionalView(source, R.id.text_reporter, null);
    target.mTextReporter = finder.castView(view, R.id.text_reporter, "field 'mTextReporter'");
    view = finder.findOptionalView(source, R.id.fab_action_header, null);
    target.mFABActionButton = finder.castView(view, R.id.fab_action_header, "field 'mFABActionButton'");
  }

  /**
   * Sets to null exactly the nine fields that bind assigned.
   */
  @Override public void unbind(T target) {
    target.mImageUserProfile = null;
    target.mImageHeader = null;
    target.mAnchor = null;
    target.mTextTitleContact = null;
    target.mTextSubtitle1 = null;
    target.mTextSubtitle2 = null;
    target.mTextSubtitle = null;
    target.mTextReporter = null;
    target.mFABActionButton = null;
  }
}
