/*
 * Binds the views of RegisterFragmentAceptConditions for Butter Knife. The accept-terms image
 * button is both a required field and a click target, the title text is optional, and the
 * read-conditions button only gets a click handler. Clicks on both buttons go through debouncing
 * listeners to the fragment's methods.
 */
package com.torradex.mibarrio.app.ui.register;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torradex.mibarrio.app.R;

public class RegisterFragmentAceptConditions$$ViewBinder<T extends RegisterFragmentAceptConditions> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Required lookup: if the layout lacks this id, findRequiredView throws and its message names
    // the method it was bound for.
    view = finder.findRequiredView(source, R.id.image_btn_acep_terms_icon, "method 'onClickAceptTermAndServices'");
    target.mImageBtnAcepTermsIcon = finder.castView(view, R.id.image_btn_acep_terms_icon, "field 'mImageBtnAcepTermsIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickAceptTermAndServices();
      }
    });
    view = finder.findOptionalView(source, R.id.textView_title_acept_terms_register, null);
    target.mTextViewTitleAceptTermsRegister = finder.castView(view, R.id.textView_title_acept_terms_register, "field 'mTextViewTitleAceptTermsRegister'");
    view = finder.findRequiredView(source, R.id.btn_text_read_conditions, "method 'onClickTermsAndConditions'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickTermsAndConditions();
      }
    });
  }

  /**
   * Clears both view fields so the fragment holds no views after unbinding; the listeners remain
   * on the views themselves.
   */
  @Override public void unbind(T target) {
    target.mImageBtnAcepTermsIcon = null;
    target.mTextViewTitleAceptTermsRegister = null;
  }
}
