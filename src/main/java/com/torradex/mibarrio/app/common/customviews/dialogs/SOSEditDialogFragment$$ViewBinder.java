/*
 * Binds the edit dialog's views and wires its two buttons. The phone field and title are optional
 * and left null if missing. Cancel and save are required, so findRequiredView fails if either is
 * absent.
 */
package com.torradex.mibarrio.app.common.customviews.dialogs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torradex.mibarrio.app.R;

public class SOSEditDialogFragment$$ViewBinder<T extends SOSEditDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.edittext_phone, null);
    target.mEdittextPhone = finder.castView(view, R.id.edittext_phone, "field 'mEdittextPhone'");
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onCancel'");
    target.mBtnCancel = finder.castView(view, R.id.btn_cancel, "field 'mBtnCancel'");
    // The debouncing listener ignores a click that arrives right after another, so a double tap
    // does not run onCancel or onSave twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCancel();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_save, "method 'onSave'");
    target.mBtnSave = finder.castView(view, R.id.btn_save, "field 'mBtnSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSave();
      }
    });
    view = finder.findOptionalView(source, R.id.textView_title_edit, null);
    target.textViewTitle = finder.castView(view, R.id.textView_title_edit, "field 'textViewTitle'");
  }

  /**
   * Clears the four fields; the click listeners stay attached to the button views.
   */
  @Override public void unbind(T target) {
    target.mEdittextPhone = null;
    target.mBtnCancel = null;
    target.mBtnSave = null;
    target.textViewTitle = null;
  }
}
