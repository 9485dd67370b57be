/*
 * Wires both account buttons to the fragment's single click handler, which tells them apart by
 * view id. Each lookup is required, so a layout missing either button fails at bind time. Clicks
 * go through ButterKnife's debouncing listener to suppress rapid repeats.
 */
package com.torradex.mibarrio.app.ui.profile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torradex.mibarrio.app.R;

public class AccountManagementFragment$$ViewBinder<T extends AccountManagementFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_delete_account, "method 'onClickBtns'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBtns(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_hide_account, "method 'onClickBtns'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBtns(p0);
      }
    });
  }

  /**
   * Nothing is stored on the target, only listeners on its views, so there is nothing to clear.
   */
  @Override
  public void unbind(T target) {

  }
}
