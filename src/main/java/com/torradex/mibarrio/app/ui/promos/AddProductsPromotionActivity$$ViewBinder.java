/*
 * Extends the base activity's binder, binding the inherited views first and then routing the
 * create-product floating button to the activity's click handler.
 */
package com.torradex.mibarrio.app.ui.promos;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity$$ViewBinder;

public class AddProductsPromotionActivity$$ViewBinder<T extends AddProductsPromotionActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Runs the base binder first so the inherited bindings exist before this class adds its own.
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.fab_create_product, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Adds no bindings to clear of its own, so it only delegates to the base binder.
    super.unbind(target);
  }
}
