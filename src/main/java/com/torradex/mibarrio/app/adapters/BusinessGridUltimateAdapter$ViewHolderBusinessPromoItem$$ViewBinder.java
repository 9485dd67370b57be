/*
 * Binds the three optional views of a business promo row to the holder's fields by their ids, and
 * clears them again. findOptionalView gives null instead of failing when an id is missing from the
 * layout. castView then converts each view to its field's type, and the quoted field name is used
 * in its error message.
 */
package com.torradex.mibarrio.app.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;

public class BusinessGridUltimateAdapter$ViewHolderBusinessPromoItem$$ViewBinder<T extends BusinessGridUltimateAdapter.ViewHolderBusinessPromoItem> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.imagebutton_promo, null);
    target.imagePromo = finder.castView(view, R.id.imagebutton_promo, "field 'imagePromo'");
    view = finder.findOptionalView(source, R.id.txt_title_promo, null);
    target.titlePromo = finder.castView(view, R.id.txt_title_promo, "field 'titlePromo'");
    view = finder.findOptionalView(source, R.id.txt_subtitle_promo, null);
    target.subTitlePromo = finder.castView(view, R.id.txt_subtitle_promo, "field 'subTitlePromo'");
  }

  @Override
  public void unbind(final T target) {
    // Setting the fields to null means the holder no longer keeps references to the row's views.
    target.imagePromo = null;
    target.titlePromo = null;
    target.subTitlePromo = null;
  }
}
