/*
 * Copies the four views of a contact state row into its holder and clears them in unbind; each
 * lookup is optional, so a missing id leaves its field null.
 */
package com.torradex.mibarrio.app.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torradex.android.utils.views.CircleImageView;
import com.torradex.mibarrio.app.R;

public class ContactsUltimateAdapter$ViewHolderContactStateItem$$ViewBinder<T extends ContactsUltimateAdapter.ViewHolderContactStateItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.conteiner_item_contact_small, null);
    // container is declared as a plain View, so the found view is assigned directly with no
    // castView type check; onCreateViewHolder sets a click listener on it, so the simple row
    // layout needs this id.
    target.container = view;
    view = finder.findOptionalView(source, R.id.image_contact_small, null);
    target.image_contact_small = finder.castView(view, R.id.image_contact_small, "field 'image_contact_small'");
    view = finder.findOptionalView(source, R.id.text_title_contact, null);
    target.text_title_contact = finder.castView(view, R.id.text_title_contact, "field 'text_title_contact'");
    view = finder.findOptionalView(source, R.id.text_contact_state, null);
    target.text_contact_state = finder.castView(view, R.id.text_contact_state, "field 'text_contact_state'");
  }

  @Override public void unbind(T target) {
    target.container = null;
    target.image_contact_small = null;
    target.text_title_contact = null;
    target.text_contact_state = null;
  }
}
