/*
 * Binds the promo holder's image button and title to views looked up by id in the source, both
 * optional so a missing id leaves the field null, and nulls them again on unbind.
 */
package com.torradex.mibarrio.app.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;

public class PromoUltimateAdapter$ViewHolderPromoItem$$ViewBinder<T extends PromoUltimateAdapter.ViewHolderPromoItem> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findOptionalView(source, R.id.imagebutton_promo, null);
        target.imagePromo = finder.castView(view, R.id.imagebutton_promo, "field 'imagePromo'");
        view = finder.findOptionalView(source, R.id.txt_title_promo, null);
        target.titlePromo = finder.castView(view, R.id.txt_title_promo, "field 'titlePromo'");
    }

    @Override
    public void unbind(T target) {
        target.imagePromo = null;
        target.titlePromo = null;
    }
}
