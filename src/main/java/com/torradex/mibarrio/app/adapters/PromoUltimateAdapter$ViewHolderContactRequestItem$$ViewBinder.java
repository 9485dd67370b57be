/*
 * Binds the contact-request holder's four fields to views found by id in the source and clears
 * them on unbind. Each lookup is optional, so a layout missing an id leaves that field null
 * instead of failing. castView then types the view for the field, naming the field in any error
 * message.
 */
package com.torradex.mibarrio.app.adapters;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torradex.android.utils.views.CircleImageView;
import com.torradex.mibarrio.app.R;

public class PromoUltimateAdapter$ViewHolderContactRequestItem$$ViewBinder<T extends PromoUltimateAdapter.ViewHolderContactRequestItem> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findOptionalView(source, R.id.conteiner_item_contact_small, null);
        target.container = finder.castView(view, R.id.conteiner_item_contact_small, "field 'container'");
        view = finder.findOptionalView(source, R.id.image_contact_small, null);
        target.image_contact_small = finder.castView(view, R.id.image_contact_small, "field 'image_contact_small'");
        view = finder.findOptionalView(source, R.id.text_title_contact, null);
        target.text_title_contact = finder.castView(view, R.id.text_title_contact, "field 'text_title_contact'");
        view = finder.findOptionalView(source, R.id.btn_accept_request, null);
        target.btnAcceptRequest = finder.castView(view, R.id.btn_accept_request, "field 'btnAcceptRequest'");
    }

    /**
     * Dropping the references lets the holder stop pointing at views after unbind.
     */
    @Override
    public void unbind(T target) {
        target.container = null;
        target.image_contact_small = null;
        target.text_title_contact = null;
        target.btnAcceptRequest = null;
    }
}
