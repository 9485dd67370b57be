/*
 * Wires the views of PostRegisterActivity for Butter Knife. It fills the optional title text field
 * and attaches click handlers to the login button and the not-received-PIN text, each forwarding
 * to the matching activity method.
 */
package com.torradex.mibarrio.app.ui.register;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torradex.mibarrio.app.R;

public class PostRegisterActivity$$ViewBinder<T extends PostRegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Optional lookup: a layout without this id leaves the field null instead of throwing, which
    // is why the activity marks the field Nullable.
    view = finder.findOptionalView(source, R.id.text_title_receiver_pin, null);
    target.mTextTitleReceiverPin = finder.castView(view, R.id.text_title_receiver_pin, "field 'mTextTitleReceiverPin'");
    view = finder.findRequiredView(source, R.id.btn_login, "method 'onClickLogin'");
    // DebouncingOnClickListener drops clicks that arrive right after one that was already handled,
    // so a quick double tap starts only one navigation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.text_not_receiver_pin, "method 'onClickNotReceiverPin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickNotReceiverPin();
      }
    });
  }

  /**
   * Only the field is cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.mTextTitleReceiverPin = null;
  }
}
