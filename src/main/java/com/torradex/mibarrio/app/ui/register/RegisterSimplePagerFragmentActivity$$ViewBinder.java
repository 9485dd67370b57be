/*
 * Generated binder that fills the pager activity's four view fields from the inflated layout. bind
 * looks up each id as an optional view, so a missing id gives a null field instead of an error,
 * which matches the @Nullable fields; castView converts the found view to the field's type and
 * uses the quoted field name in its failure message.
 */
package com.torradex.mibarrio.app.ui.register;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.customviews.SOSNoSwipeViewPager;

public class RegisterSimplePagerFragmentActivity$$ViewBinder<T extends RegisterSimplePagerFragmentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.view_pager_register, null);
    target.mViewPagerRegister = finder.castView(view, R.id.view_pager_register, "field 'mViewPagerRegister'");
    view = finder.findOptionalView(source, R.id.btn_first_step, null);
    target.mBtnFirstStep = finder.castView(view, R.id.btn_first_step, "field 'mBtnFirstStep'");
    view = finder.findOptionalView(source, R.id.btn_second_step, null);
    target.mBtnSecondStep = finder.castView(view, R.id.btn_second_step, "field 'mBtnSecondStep'");
    view = finder.findOptionalView(source, R.id.container, null);
    target.mContainer = finder.castView(view, R.id.container, "field 'mContainer'");
  }

  /**
   * After this runs, every bound field is null, so activity code that dereferences them must not
   * run afterwards.
   */
  @Override public void unbind(T target) {
    target.mViewPagerRegister = null;
    target.mBtnFirstStep = null;
    target.mBtnSecondStep = null;
    target.mContainer = null;
  }
}
