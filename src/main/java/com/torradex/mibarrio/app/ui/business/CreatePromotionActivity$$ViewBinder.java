/*
 * Connects the promotion-creation screen's fields to views in its layout and sends clicks on both
 * buttons to the screen's single onClick handler. bind first runs the parent binder and then looks
 * up each id through the finder. The view pager, its container and the page indicator are looked
 * up as optional. The two buttons, the two title texts and the progress wheel are required. unbind
 * runs the parent step and then clears each field that bind set, so the screen must not use these
 * fields after unbind.
 */
package com.torradex.mibarrio.app.ui.business;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.customviews.SOSNoSwipeViewPager;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity$$ViewBinder;
import com.davidpacioianu.inkpageindicator.InkPageIndicator;
import com.pnikosis.materialishprogress.ProgressWheel;

public class CreatePromotionActivity$$ViewBinder<T extends CreatePromotionActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Optional lookups pass no description, so a layout without these ids leaves the three fields
    // null instead of raising an error.
    view = finder.findOptionalView(source, R.id.view_pager, null);
    target.mViewPagerRegister = (SOSNoSwipeViewPager) finder.castView(view, R.id.view_pager, "field 'mViewPagerRegister'");
    view = finder.findOptionalView(source, R.id.conteiner_pager, null);
    target.mContainer = (LinearLayout) finder.castView(view, R.id.conteiner_pager, "field 'mContainer'");
    view = finder.findOptionalView(source, R.id.indicator, null);
    target.indicatorRegister = (InkPageIndicator) finder.castView(view, R.id.indicator, "field 'indicatorRegister'");
    // The required-view description names both the field and the click method, so a missing id
    // reports both in its error.
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel' and method 'onClick'");
    target.mBtnCancel = (Button) finder.castView(view, R.id.btn_cancel, "field 'mBtnCancel'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        // The debounced listener passes the clicked view to target.onClick, which tells the two
        // buttons apart by view id.
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_next, "field 'mBtnNext' and method 'onClick'");
    target.mBtnNext = (Button) finder.castView(view, R.id.btn_next, "field 'mBtnNext'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.title_create_business, "field 'mTitleCreateBusiness'");
    target.mTitleCreateBusiness = (TextView) finder.castView(view, R.id.title_create_business, "field 'mTitleCreateBusiness'");
    view = finder.findRequiredView(source, R.id.subtitle_create_business, "field 'mSubtitleCreateBusiness'");
    target.mSubtitleCreateBusiness = (TextView) finder.castView(view, R.id.subtitle_create_business, "field 'mSubtitleCreateBusiness'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgress'");
    target.mProgress = (ProgressWheel) finder.castView(view, R.id.progress, "field 'mProgress'");
  }

  /**
   * The parent clears its own fields first; this then nulls the same eight fields bind filled.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.mViewPagerRegister = null;
    target.mContainer = null;
    target.indicatorRegister = null;
    target.mBtnCancel = null;
    target.mBtnNext = null;
    target.mTitleCreateBusiness = null;
    target.mSubtitleCreateBusiness = null;
    target.mProgress = null;
  }
}
