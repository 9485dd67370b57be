/*
 * Fills the view fields of a RegisterFragmentPostalCode from a view hierarchy and clears them
 * again, with bind assigning five views by id and unbind setting those same five fields back to
 * null.
 */
package com.torradex.mibarrio.app.ui.register;

import android.view.View;

import com.torradex.mibarrio.app.R;

public class RegisterFragmentPostalCode$$ViewBinder<T extends com.torradex.mibarrio.app.ui.register.RegisterFragmentPostalCode> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.edittext_postalcode, null);
    target.mEdittextPostalcode = finder.castView(view, R.id.edittext_postalcode, "field 'mEdittextPostalcode'");
    view = finder.findOptionalView(source, R.id.textView_title_postalcode_register, null);
    target.mTextViewTitlePostalcodeRegister = finder.castView(view, R.id.textView_title_postalcode_register, "field 'mTextViewTitlePostalcodeRegister'");
    view = finder.findOptionalView(source, R.id.edittext_country, null);
    target.mEdittextCountry = finder.castView(view, R.id.edittext_country, "field 'mEdittextCountry'");
    view = finder.findOptionalView(source, R.id.progressBarPostalcode, null);
    target.mProgressBar = finder.castView(view, R.id.progressBarPostalcode, "field 'mProgressBar'");
    view = finder.findOptionalView(source, R.id.text_locality_postalcode, null);
    target.mTextLocalityPostalcode = finder.castView(view, R.id.text_locality_postalcode, "field 'mTextLocalityPostalcode'");
  }

  @Override public void unbind(T target) {
    target.mEdittextPostalcode = null;
    target.mTextViewTitlePostalcodeRegister = null;
    target.mEdittextCountry = null;
    target.mProgressBar = null;
    target.mTextLocalityPostalcode = null;
  }
}
