/*
 * Connects a ViewHolderBusinessPromoItem to the views of its row. bind looks up each id in the
 * source view and stores it in the matching field, and unbind clears the same four fields.
 */
package com.torradex.mibarrio.app.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;

public class BusinessPromoListUltimateAdapter$ViewHolderBusinessPromoItem$$ViewBinder<T extends BusinessPromoListUltimateAdapter.ViewHolderBusinessPromoItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findOptionalView returns null when the id is absent from the layout. castView checks the
    // view's type and names the quoted field if the cast fails.
    view = finder.findOptionalView(source, R.id.imagebutton_promo, null);
    target.imagePromo = (android.widget.ImageButton) finder.castView(view, R.id.imagebutton_promo, "field 'imagePromo'");
    view = finder.findOptionalView(source, R.id.txt_title_promo, null);
    target.titlePromo = (android.widget.TextView) finder.castView(view, R.id.txt_title_promo, "field 'titlePromo'");
    view = finder.findOptionalView(source, R.id.txt_subtitle_promo, null);
    target.subTitlePromo = (android.widget.TextView) finder.castView(view, R.id.txt_subtitle_promo, "field 'subTitlePromo'");
    view = finder.findOptionalView(source, R.id.container, null);
    target.container = (android.view.View) view;
  }

  @Override public void unbind(T target) {
    target.imagePromo = null;
    target.titlePromo = null;
    target.subTitlePromo = null;
    target.container = null;
  }
}
