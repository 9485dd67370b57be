/*
 * Copies the profile header's views from the inflated layout into the nine fields of a
 * ViewHolderHeader. For each id, bind asks the ButterKnife Finder with findOptionalView, so a view
 * missing from the layout leaves its field null instead of failing. castView converts the found
 * view to the field's type and carries the field name for its error message. unbind sets the same
 * nine fields back to null so the holder no longer points at the views.
 */
package com.torradex.mibarrio.app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torradex.android.utils.views.CircleImageView;
import com.torradex.mibarrio.app.R;
import com.melnykov.fab.FloatingActionButton;

public class PostAlertDetailHeaderRecyclerAdapter$ViewHolderHeader$$ViewBinder<T extends PostAlertDetailHeaderRecyclerAdapter.ViewHolderHeader> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findOptionalView(source, R.id.image_user_profile_header, null);
        target.mImageUserProfile = (CircleImageView) finder.castView(view, R.id.image_user_profile_header, "field 'mImageUserProfile'");
        view = (View) finder.findOptionalView(source, R.id.imageHeaderUserProfile, null);
        target.mImageHeader = (ImageView) finder.castView(view, R.id.imageHeaderUserProfile, "field 'mImageHeader'");
        view = (View) finder.findOptionalView(source, R.id.anchor_header, null);
        // The anchor field is declared as a plain View, so the lookup result is stored without a
        // castView step.
        target.mAnchor = view;
        view = (View) finder.findOptionalView(source, R.id.text_title_contact_user, null);
        target.mTextTitleContact = (TextView) finder.castView(view, R.id.text_title_contact_user, "field 'mTextTitleContact'");
        view = (View) finder.findOptionalView(source, R.id.text_email, null);
        // Ids and field names differ: text_email fills mTextSubtitle1, and the phone id below
        // fills mTextSubtitle2, which the adapter also uses for gender and age.
        target.mTextSubtitle1 = (TextView) finder.castView(view, R.id.text_email, "field 'mTextSubtitle1'");
        view = (View) finder.findOptionalView(source, R.id.text_phone_and_country_code, null);
        target.mTextSubtitle2 = (TextView) finder.castView(view, R.id.text_phone_and_country_code, "field 'mTextSubtitle2'");
        view = (View) finder.findOptionalView(source, R.id.text_username, null);
        target.mTextSubtitle = (TextView) finder.castView(view, R.id.text_username, "field 'mTextSubtitle'");
        view = (View) finder.findOptionalView(source, R.id.text_reporter, null);
        target.mTextReporter = (TextView) finder.castView(view, R.id.text_reporter, "field 'mTextReporter'");
        view = (View) finder.findOptionalView(source, R.id.fab_action_header, null);
        target.mFABActionButton = (FloatingActionButton) finder.castView(view, R.id.fab_action_header, "field 'mFABActionButton'");
    }

    /**
     * Clears exactly the fields that bind assigned; a later bind call fills them again.
     */
    @Override
    public void unbind(final T target) {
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
