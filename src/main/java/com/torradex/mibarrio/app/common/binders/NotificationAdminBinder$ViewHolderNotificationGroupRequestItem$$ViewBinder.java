/*
 * Fills an admin notification row holder from a root view by id and clears those fields on unbind;
 * findOptionalView with a null description lets either id be absent, leaving that field null.
 */
package com.torradex.mibarrio.app.common.binders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;

public class NotificationAdminBinder$ViewHolderNotificationGroupRequestItem$$ViewBinder<T extends NotificationAdminBinder.ViewHolderNotificationGroupRequestItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.conteiner_item_contact_small, null);
    target.container = view;
    view = finder.findOptionalView(source, R.id.text_title_contact, null);
    // castView checks that the found view fits the field's TextView type and names the field in
    // its error message.
    target.text_title_contact = finder.castView(view, R.id.text_title_contact, "field 'text_title_contact'");
  }

  @Override public void unbind(T target) {
    target.container = null;
    target.text_title_contact = null;
  }
}
