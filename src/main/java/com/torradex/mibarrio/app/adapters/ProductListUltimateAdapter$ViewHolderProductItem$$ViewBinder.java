/*
 * Fills the four fields of ViewHolderProductItem with the views found by id in the row, and clears
 * them again on unbind.
 */
package com.torradex.mibarrio.app.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;

public class ProductListUltimateAdapter$ViewHolderProductItem$$ViewBinder<T extends ProductListUltimateAdapter.ViewHolderProductItem> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findOptionalView gives null instead of failing when an id is absent, matching the @Nullable
    // fields, so any of the four fields may end up null.
    view = (View) finder.findOptionalView(source, R.id.imagebutton, null);
    target.imagePromo = (ImageButton) finder.castView(view, R.id.imagebutton, "field 'imagePromo'");
    view = (View) finder.findOptionalView(source, R.id.txt_title, null);
    target.titlePromo = (TextView) finder.castView(view, R.id.txt_title, "field 'titlePromo'");
    view = (View) finder.findOptionalView(source, R.id.txt_subtitle, null);
    target.subTitlePromo = (TextView) finder.castView(view, R.id.txt_subtitle, "field 'subTitlePromo'");
    view = (View) finder.findOptionalView(source, R.id.conteiner, null);
    target.container = view;
  }

  @Override
  public void unbind(T target) {
    target.imagePromo = null;
    target.titlePromo = null;
    target.subTitlePromo = null;
    target.container = null;
  }
}
