/*
 * Wires LoginActivity's view fields and click handlers to the views found in a source through
 * ButterKnife's Finder, and clears those fields again in unbind. Most views are looked up as
 * optional, so a layout lacking one leaves the matching field null; btn_help, textview_reset_pass,
 * btn_cancel and btn_reset are required and also get click listeners. The listeners call back into
 * the target, so the target's fields and handler methods must match the ids named here.
 */
package com.torradex.mibarrio.app.ui.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torradex.mibarrio.app.R;

/**
 * T is bounded by LoginActivity so bind can assign its package-visible fields directly; the
 * activity's ButterKnife.bind(this) call is what reaches this binder.
 */
public class LoginActivity$$ViewBinder<T extends com.torradex.mibarrio.app.ui.login.LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One variable is reused for every lookup, so each castView has to read it before the next
    // find replaces it.
    View view;
    // findOptionalView returns null for an id absent from the layout instead of throwing, and
    // castView passes that null through, leaving the field null.
    view = finder.findOptionalView(source, R.id.pin_edittext, null);
    target.mPinEdittext = finder.castView(view, R.id.pin_edittext, "field 'mPinEdittext'");
    view = finder.findOptionalView(source, R.id.btn_number_1, null);
    target.mBtnNumber1 = finder.castView(view, R.id.btn_number_1, "field 'mBtnNumber1'");
    view = finder.findOptionalView(source, R.id.btn_number_2, null);
    target.mBtnNumber2 = finder.castView(view, R.id.btn_number_2, "field 'mBtnNumber2'");
    view = finder.findOptionalView(source, R.id.btn_number_3, null);
    target.mBtnNumber3 = finder.castView(view, R.id.btn_number_3, "field 'mBtnNumber3'");
    view = finder.findOptionalView(source, R.id.btn_number_4, null);
    target.mBtnNumber4 = finder.castView(view, R.id.btn_number_4, "field 'mBtnNumber4'");
    view = finder.findOptionalView(source, R.id.btn_number_5, null);
    target.mBtnNumber5 = finder.castView(view, R.id.btn_number_5, "field 'mBtnNumber5'");
    view = finder.findOptionalView(source, R.id.btn_number_6, null);
    target.mBtnNumber6 = finder.castView(view, R.id.btn_number_6, "field 'mBtnNumber6'");
    view = finder.findOptionalView(source, R.id.btn_number_7, null);
    target.mBtnNumber7 = finder.castView(view, R.id.btn_number_7, "field 'mBtnNumber7'");
    view = finder.findOptionalView(source, R.id.btn_number_8, null);
    target.mBtnNumber8 = finder.castView(view, R.id.btn_number_8, "field 'mBtnNumber8'");
    view = finder.findOptionalView(source, R.id.btn_number_9, null);
    target.mBtnNumber9 = finder.castView(view, R.id.btn_number_9, "field 'mBtnNumber9'");
    // Required because a click handler is attached: a missing btn_help throws, and the description
    // string names onClickHelp in that error.
    view = finder.findRequiredView(source, R.id.btn_help, "method 'onClickHelp'");
    target.mBtnHelp = finder.castView(view, R.id.btn_help, "field 'mBtnHelp'");
    // DebouncingOnClickListener ignores clicks that land before its posted re-enable runs on the
    // main thread, so near-simultaneous taps fire the handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickHelp();
        }
      });
    view = finder.findOptionalView(source, R.id.btn_number_0, null);
    target.mBtnNumber0 = finder.castView(view, R.id.btn_number_0, "field 'mBtnNumber0'");
    view = finder.findOptionalView(source, R.id.btn_delete, null);
    target.mBtnDelete = finder.castView(view, R.id.btn_delete, "field 'mBtnDelete'");
    view = finder.findOptionalView(source, R.id.email_editext, null);
    target.mEmailEditext = finder.castView(view, R.id.email_editext, "field 'mEmailEditext'");
    view = finder.findOptionalView(source, R.id.image_user, null);
    target.mImageUser = finder.castView(view, R.id.image_user, "field 'mImageUser'");
    // textview_reset_pass, btn_cancel and btn_reset all forward to onClickResetPassword with the
    // clicked view, because that method switches on the view id to pick the action.
    view = finder.findRequiredView(source, R.id.textview_reset_pass, "method 'onClickResetPassword'");
    target.mTextviewResetPass = finder.castView(view, R.id.textview_reset_pass, "field 'mTextviewResetPass'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickResetPassword(p0);
        }
      });
    // The required-view message names onClickResetPassword for this id too, since that listener is
    // what makes the view required.
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onClickResetPassword'");
    target.mBtnCancel = finder.castView(view, R.id.btn_cancel, "field 'mBtnCancel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickResetPassword(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_reset, "method 'onClickResetPassword'");
    target.mBtnReset = finder.castView(view, R.id.btn_reset, "field 'mBtnReset'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickResetPassword(p0);
        }
      });
    // mConteinerBtnsCancelAndReset is the container LoginActivity shows or hides for the reset
    // flow; it gets no listener here.
    view = finder.findOptionalView(source, R.id.conteiner_btns_cancel_and_reset, null);
    target.mConteinerBtnsCancelAndReset = finder.castView(view, R.id.conteiner_btns_cancel_and_reset, "field 'mConteinerBtnsCancelAndReset'");
    view = finder.findOptionalView(source, R.id.conteinerKeyBoard, null);
    target.mConteinerKeyBoard = finder.castView(view, R.id.conteinerKeyBoard, "field 'mConteinerKeyBoard'");
    view = finder.findOptionalView(source, R.id.textview_login_pin, null);
    target.mTextviewLoginPin = finder.castView(view, R.id.textview_login_pin, "field 'mTextviewLoginPin'");
  }

  /**
   * Nulls each field bound above so the target no longer holds the views; the click listeners set
   * in bind stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.mPinEdittext = null;
    target.mBtnNumber1 = null;
    target.mBtnNumber2 = null;
    target.mBtnNumber3 = null;
    target.mBtnNumber4 = null;
    target.mBtnNumber5 = null;
    target.mBtnNumber6 = null;
    target.mBtnNumber7 = null;
    target.mBtnNumber8 = null;
    target.mBtnNumber9 = null;
    target.mBtnHelp = null;
    target.mBtnNumber0 = null;
    target.mBtnDelete = null;
    target.mEmailEditext = null;
    target.mImageUser = null;
    target.mTextviewResetPass = null;
    target.mBtnCancel = null;
    target.mBtnReset = null;
    target.mConteinerBtnsCancelAndReset = null;
    target.mConteinerKeyBoard = null;
    target.mTextviewLoginPin = null;
  }
}
