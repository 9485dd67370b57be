/*
 * Binds the tutorial content fragment's title, text and two button views from its layout, wires
 * both buttons to one click handler, and clears the fields on unbind.
 */
package com.torradex.mibarrio.app.ui.about;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torradex.mibarrio.app.R;

public class TutorialContentFragment$$ViewBinder<T extends TutorialContentFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The text views are optional: a missing id leaves the field null instead of failing.
    view = finder.findOptionalView(source, R.id.txtv_title, null);
    target.mTxtvTitle = finder.castView(view, R.id.txtv_title, "field 'mTxtvTitle'");
    view = finder.findOptionalView(source, R.id.txtv_content, null);
    target.mTxtvContent = finder.castView(view, R.id.txtv_content, "field 'mTxtvContent'");
    // The buttons are required because a click listener must be attached; a missing id makes
    // binding fail, naming the handler in the message.
    view = finder.findRequiredView(source, R.id.btn_action, "method 'onClickAction'");
    target.mBtnAction = finder.castView(view, R.id.btn_action, "field 'mBtnAction'");
    // The debouncing listener drops a repeat click that comes before the first has been processed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_action2, "method 'onClickAction'");
    target.mBtnAction2 = finder.castView(view, R.id.btn_action2, "field 'mBtnAction2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    // Clearing the fields lets the views be released after the fragment's view is destroyed.
    target.mTxtvTitle = null;
    target.mTxtvContent = null;
    target.mBtnAction = null;
    target.mBtnAction2 = null;
  }
}
