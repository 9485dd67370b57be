/*
 * ButterKnife binder that fills CreateProductFragment's four view fields from the inflated layout
 * by id, then clears them again in unbind. findRequiredView throws an exception naming the field
 * when an id is missing, so every field is non-null after bind. Clicks on the image button reach
 * the fragment's onClick through a DebouncingOnClickListener, which drops repeated clicks that
 * arrive in quick succession.
 */
package com.torradex.mibarrio.app.ui.promos;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torradex.mibarrio.app.R;

public class CreateProductFragment$$ViewBinder<T extends CreateProductFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editext_name, "field 'mEditextName'");
    target.mEditextName = finder.castView(view, R.id.editext_name, "field 'mEditextName'");
    view = finder.findRequiredView(source, R.id.image_product, "field 'mImageProduct' and method 'onClick'");
    target.mImageProduct = finder.castView(view, R.id.image_product, "field 'mImageProduct'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.editext_price, "field 'mEditextPrice'");
    target.mEditextPrice = finder.castView(view, R.id.editext_price, "field 'mEditextPrice'");
    view = finder.findRequiredView(source, R.id.spinner, "field 'mSpinnerExchanges'");
    target.mSpinnerExchanges = finder.castView(view, R.id.spinner, "field 'mSpinnerExchanges'");
  }

  /**
   * Nulls every field bound above so the fragment holds no references to a destroyed view.
   */
  @Override public void unbind(T target) {
    target.mEditextName = null;
    target.mImageProduct = null;
    target.mEditextPrice = null;
    target.mSpinnerExchanges = null;
  }
}
