/*
 * Wires the email and phone fragment's three fields to its inflated layout. bind looks up each
 * view by id and casts it to the field's type. unbind clears those same three fields so that the
 * fragment keeps no view references once its views are gone.
 */
package com.torradex.mibarrio.app.ui.register;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.andreabaccega.widget.FormEditText;
import com.torradex.mibarrio.app.R;

public class RegisterFragmentEmailPhone$$ViewBinder<T extends RegisterFragmentEmailPhone> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // An optional lookup yields null when the id is absent from the layout, so a field may stay
    // null instead of the bind failing.
    view = finder.findOptionalView(source, R.id.edittext_email, null);
    target.mEdittextEmail = finder.castView(view, R.id.edittext_email, "field 'mEdittextEmail'");
    view = finder.findOptionalView(source, R.id.edittext_phone, null);
    target.mEdittextPhone = finder.castView(view, R.id.edittext_phone, "field 'mEdittextPhone'");
    view = finder.findOptionalView(source, R.id.textView_title_email_and_phone_register, null);
    target.mTextViewTitleEmailAndPhoneRegister = finder.castView(view, R.id.textView_title_email_and_phone_register, "field 'mTextViewTitleEmailAndPhoneRegister'");
  }

  @Override public void unbind(T target) {
    target.mEdittextEmail = null;
    target.mEdittextPhone = null;
    target.mTextViewTitleEmailAndPhoneRegister = null;
  }
}
