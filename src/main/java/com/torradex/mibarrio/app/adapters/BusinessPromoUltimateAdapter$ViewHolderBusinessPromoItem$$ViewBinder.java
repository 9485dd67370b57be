/*
 * Fills the image button, footer view and title of a BusinessPromoUltimateAdapter row holder from
 * its layout in bind, and sets the three fields back to null in unbind.
 */
package com.torradex.mibarrio.app.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;

public class BusinessPromoUltimateAdapter$ViewHolderBusinessPromoItem$$ViewBinder<T extends BusinessPromoUltimateAdapter.ViewHolderBusinessPromoItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.imagebutton_promo, null);
    target.imagePromo = (android.widget.ImageButton) finder.castView(view, R.id.imagebutton_promo, "field 'imagePromo'");
    view = finder.findOptionalView(source, R.id.background_footer, null);
    // The footer is stored as a plain View, so no type check is applied to it.
    target.imagefooter = view;
    view = finder.findOptionalView(source, R.id.txt_title_promo, null);
    target.titlePromo = (android.widget.TextView) finder.castView(view, R.id.txt_title_promo, "field 'titlePromo'");
  }

  @Override public void unbind(T target) {
    target.imagePromo = null;
    target.imagefooter = null;
    target.titlePromo = null;
  }
}
