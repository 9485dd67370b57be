/*
 * Looks up the two promo text views in a payment-pack row and assigns them to the holder's fields,
 * then clears those fields again on unbind.
 */
package com.torradex.mibarrio.app.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;

public class PaymentsPacksUltimateAdapter$ViewHolderPaymentPackItem$$ViewBinder<T extends PaymentsPacksUltimateAdapter.ViewHolderPaymentPackItem> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // With an optional lookup, a missing id leaves the field null instead of throwing, which
        // matches the holder's @Nullable fields.
        view = finder.findOptionalView(source, R.id.txt_title_promo, null);
        target.titlePromo = finder.castView(view, R.id.txt_title_promo, "field 'titlePromo'");
        view = finder.findOptionalView(source, R.id.txt_subtitle_promo, null);
        target.subTitlePromo = finder.castView(view, R.id.txt_subtitle_promo, "field 'subTitlePromo'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields lets the holder drop its references to the row's views.
        target.titlePromo = null;
        target.subTitlePromo = null;
    }
}
