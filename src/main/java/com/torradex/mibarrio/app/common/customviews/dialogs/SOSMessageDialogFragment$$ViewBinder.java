/*
 * Binds the message dialog's views and clicks. The message field is looked up as optional, so it
 * may end up null. The send and finish views are required, and each gets a debouncing click
 * listener that forwards to onSend or onCancel. unbind clears the three fields but leaves the
 * listeners on the views.
 */
package com.torradex.mibarrio.app.common.customviews.dialogs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torradex.mibarrio.app.R;

public class SOSMessageDialogFragment$$ViewBinder<T extends SOSMessageDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.editText_message, null);
    target.mEditTextMessage = finder.castView(view, R.id.editText_message, "field 'mEditTextMessage'");
    // The required lookup fails binding if the send view is missing; the same view is then cast
    // into the field and given the listener.
    view = finder.findRequiredView(source, R.id.text_send, "method 'onSend'");
    target.mTextSend = finder.castView(view, R.id.text_send, "field 'mTextSend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSend();
      }
    });
    view = finder.findRequiredView(source, R.id.text_finish, "method 'onCancel'");
    target.mTextFinish = finder.castView(view, R.id.text_finish, "field 'mTextFinish'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mEditTextMessage = null;
    target.mTextSend = null;
    target.mTextFinish = null;
  }
}
