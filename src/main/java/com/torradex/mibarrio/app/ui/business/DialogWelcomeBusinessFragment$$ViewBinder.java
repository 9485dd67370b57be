/*
 * Binds the welcome dialog's pager, page indicator, next button and title icon to their fields.
 * The pager and indicator are optional lookups that may leave their fields null. The button and
 * icon are required, so a layout missing either one makes bind fail. The next button also gets a
 * debouncing listener that forwards taps to the dialog's onClick, and unbind nulls all four fields
 * but leaves that listener on the button.
 */
package com.torradex.mibarrio.app.ui.business;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.customviews.SOSNoSwipeViewPager;
import com.davidpacioianu.inkpageindicator.InkPageIndicator;

public class DialogWelcomeBusinessFragment$$ViewBinder<T extends com.torradex.mibarrio.app.ui.business.DialogWelcomeBusinessFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.view_pager_dialog, null);
    target.mViewPagerRegister = finder.<SOSNoSwipeViewPager>castView(view, R.id.view_pager_dialog, "field 'mViewPagerRegister'");
    view = finder.findOptionalView(source, R.id.indicator_dialog, null);
    target.indicatorRegister = finder.<InkPageIndicator>castView(view, R.id.indicator_dialog, "field 'indicatorRegister'");
    // One required lookup serves both the click binding and the mBtnNext field.
    view = finder.findRequiredView(source, R.id.btn_next_dialog, "method 'onClick'");
    target.mBtnNext = finder.<Button>castView(view, R.id.btn_next_dialog, "field 'mBtnNext'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.icon_welcome_business_dialog, "field 'mImgTitle'");
    target.mImgTitle = finder.<ImageView>castView(view, R.id.icon_welcome_business_dialog, "field 'mImgTitle'");
  }

  @Override public void unbind(T target) {
    target.mViewPagerRegister = null;
    target.indicatorRegister = null;
    target.mBtnNext = null;
    target.mImgTitle = null;
  }
}
