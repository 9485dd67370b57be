/*
 * Binds the date step's age label and its day, month and year wheels from the source view into the
 * fragment's fields. Every lookup is optional, so a missing id leaves its field null instead of
 * failing. unbind nulls the same four fields, which drops the fragment's references to the views.
 */
package com.torradex.mibarrio.app.ui.register;

import android.view.View;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;

public class RegisterFragmentDate$$ViewBinder<T extends com.torradex.mibarrio.app.ui.register.RegisterFragmentDate> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.textView_age_register, null);
    target.mTextViewAgeRegister = finder.castView(view, R.id.textView_age_register, "field 'mTextViewAgeRegister'");
    view = finder.findOptionalView(source, R.id.day, null);
    target.mDay = finder.castView(view, R.id.day, "field 'mDay'");
    view = finder.findOptionalView(source, R.id.month, null);
    target.mMonth = finder.castView(view, R.id.month, "field 'mMonth'");
    view = finder.findOptionalView(source, R.id.year, null);
    target.mYear = finder.castView(view, R.id.year, "field 'mYear'");
  }

  @Override
  public void unbind(T target) {
    target.mTextViewAgeRegister = null;
    target.mDay = null;
    target.mMonth = null;
    target.mYear = null;
  }
}
