/*
 * Generated binder that fills the reveal activity's pager and container fields from the layout and
 * sets them back to null in unbind. Both ids are looked up as optional views, so a missing id
 * leaves a null field, and castView converts each view to the field's type and names the field in
 * its failure message.
 */
package com.torradex.mibarrio.app.ui.register;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.customviews.SOSNoSwipeViewPager;

public class RegisterSimpleRevealFragmentActivity$$ViewBinder<T extends RegisterSimpleRevealFragmentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.view_pager_register, null);
    target.mViewPagerRegister = finder.castView(view, R.id.view_pager_register, "field 'mViewPagerRegister'");
    view = finder.findOptionalView(source, R.id.container, null);
    target.mContainer = finder.castView(view, R.id.container, "field 'mContainer'");
  }

  @Override public void unbind(T target) {
    target.mViewPagerRegister = null;
    target.mContainer = null;
  }
}
