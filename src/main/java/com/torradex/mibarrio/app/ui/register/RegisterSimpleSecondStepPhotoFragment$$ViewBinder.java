/*
 * Connects the views of the registration fragment's layout to its fields and sends clicks on the
 * confirm button to its onClick method. bind fills the fields from the inflated view, and unbind
 * clears them again. Most views are looked up as optional, so a layout that lacks an id leaves
 * that field null. The confirm button is looked up as required.
 */
package com.torradex.mibarrio.app.ui.register;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.andreabaccega.widget.FormEditText;
import com.torradex.android.utils.views.InstantAutocomplete;
import com.torradex.mibarrio.app.R;
import com.github.jorgecastilloprz.FABProgressCircle;

public class RegisterSimpleSecondStepPhotoFragment$$ViewBinder<T extends RegisterSimpleSecondStepPhotoFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each optional lookup is passed to castView, which checks the view's type. The quoted field
   * name is used in the message when that check fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.edittext_name, null);
    target.mEdittextName = finder.castView(view, R.id.edittext_name, "field 'mEdittextName'");
    view = finder.findOptionalView(source, R.id.edittext_surname, null);
    target.mEdittextSurname = finder.castView(view, R.id.edittext_surname, "field 'mEdittextSurname'");
    view = finder.findOptionalView(source, R.id.edittext_postalcode, null);
    target.mEdittextPostalcode = finder.castView(view, R.id.edittext_postalcode, "field 'mEdittextPostalcode'");
    view = finder.findOptionalView(source, R.id.edittext_country, null);
    target.mEdittextCountry = finder.castView(view, R.id.edittext_country, "field 'mEdittextCountry'");
    view = finder.findOptionalView(source, R.id.progressBarPostalcode, null);
    target.mProgressBar = finder.castView(view, R.id.progressBarPostalcode, "field 'mProgressBar'");
    view = finder.findOptionalView(source, R.id.text_locality_postalcode, null);
    target.mTextLocalityPostalcode = finder.castView(view, R.id.text_locality_postalcode, "field 'mTextLocalityPostalcode'");
    view = finder.findOptionalView(source, R.id.conteiner_zipcode_with_progress, null);
    // The container field is declared as a plain View, so it is assigned without a cast.
    target.zipcodeContainer = view;
    view = finder.findOptionalView(source, R.id.imageView_camera_icon, null);
    target.mImageViewCameraIcon = finder.castView(view, R.id.imageView_camera_icon, "field 'mImageViewCameraIcon'");
    view = finder.findOptionalView(source, R.id.check_terms_and_conditions, null);
    target.mCheckTermsAndConditions = finder.castView(view, R.id.check_terms_and_conditions, "field 'mCheckTermsAndConditions'");
    view = finder.findOptionalView(source, R.id.fabProgressCircle, null);
    target.mFabProgressCircle = finder.castView(view, R.id.fabProgressCircle, "field 'mFabProgressCircle'");
    // A missing fab_confirm makes binding fail, unlike the fields above. Clicks go through
    // DebouncingOnClickListener, which drops rapid repeated clicks before calling target.onClick.
    view = finder.findRequiredView(source, R.id.fab_confirm, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the ten fields are nulled here. The click listener set on fab_confirm stays on that view.
   */
  @Override public void unbind(T target) {
    target.mEdittextName = null;
    target.mEdittextSurname = null;
    target.mEdittextPostalcode = null;
    target.mEdittextCountry = null;
    target.mProgressBar = null;
    target.mTextLocalityPostalcode = null;
    target.zipcodeContainer = null;
    target.mImageViewCameraIcon = null;
    target.mCheckTermsAndConditions = null;
    target.mFabProgressCircle = null;
  }
}
