/*
 * Copies the four views of a contact request row into its holder and clears them again. bind looks
 * up each id with findOptionalView, so an id missing from the layout leaves that field null
 * instead of failing. castView converts each found view to the field's declared type, and unbind
 * nulls the same four fields.
 */
package com.torradex.mibarrio.app.adapters;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torradex.android.utils.views.CircleImageView;
import com.torradex.mibarrio.app.R;

public class ContactsUltimateAdapter$ViewHolderContactRequestItem$$ViewBinder<T extends ContactsUltimateAdapter.ViewHolderContactRequestItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.conteiner_item_contact_small, null);
    target.container = finder.castView(view, R.id.conteiner_item_contact_small, "field 'container'");
    view = finder.findOptionalView(source, R.id.image_contact_small, null);
    target.image_contact_small = finder.castView(view, R.id.image_contact_small, "field 'image_contact_small'");
    view = finder.findOptionalView(source, R.id.text_title_contact, null);
    target.text_title_contact = finder.castView(view, R.id.text_title_contact, "field 'text_title_contact'");
    // onCreateViewHolder sets a click listener on this button right after binding, so the request
    // row layout needs this id.
    view = finder.findOptionalView(source, R.id.btn_accept_request, null);
    target.btnAcceptRequest = finder.castView(view, R.id.btn_accept_request, "field 'btnAcceptRequest'");
  }

  @Override public void unbind(T target) {
    target.container = null;
    target.image_contact_small = null;
    target.text_title_contact = null;
    target.btnAcceptRequest = null;
  }
}
