/*
 * Fills a chat notification row holder from a root view by id and nulls the three fields on
 * unbind. findOptionalView with a null description means a missing id leaves that field null
 * rather than failing.
 */
package com.torradex.mibarrio.app.common.binders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torradex.android.utils.views.CircleImageView;
import com.torradex.mibarrio.app.R;

public class NotificationChatBinder$ViewHolderNotificationChatItem$$ViewBinder<T extends NotificationChatBinder.ViewHolderNotificationChatItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.conteiner_item_contact_small, null);
    target.container = view;
    view = finder.findOptionalView(source, R.id.image_contact_small, null);
    // castView checks that the found view fits the field's CircleImageView type and uses the given
    // description in its error.
    target.image_contact_small = finder.castView(view, R.id.image_contact_small, "field 'image_contact_small'");
    view = finder.findOptionalView(source, R.id.text_title_contact, null);
    target.text_title_contact = finder.castView(view, R.id.text_title_contact, "field 'text_title_contact'");
  }

  @Override public void unbind(T target) {
    target.container = null;
    target.image_contact_small = null;
    target.text_title_contact = null;
  }
}
