/*
 * Wires the group-request row holder used by NotificationGroupRequestBinder to its views. bind
 * finds six ids in the source view and assigns each one, cast to the field's widget type except
 * for the plain container View. unbind clears those six fields again. The binder's click handling
 * and position tags depend on these fields, so bind has to run when the holder is built.
 */
package com.torradex.mibarrio.app.common.binders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torradex.android.utils.views.CircleImageView;
import com.torradex.mibarrio.app.R;
import com.github.curioustechizen.ago.RelativeTimeTextView;

public class NotificationGroupRequestBinder$ViewHolderNotificationGroupRequestItem$$ViewBinder<T extends NotificationGroupRequestBinder.ViewHolderNotificationGroupRequestItem> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is fetched with findOptionalView, so the lookup itself does not reject a missing id.
   * The string passed to castView names the field in the error raised when the view has the wrong
   * type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.conteiner_item_contact_small, null);
    target.container = view;
    view = finder.findOptionalView(source, R.id.image_contact_small, null);
    target.image_contact_small = (CircleImageView) finder.castView(view, R.id.image_contact_small, "field 'image_contact_small'");
    view = finder.findOptionalView(source, R.id.text_title_contact, null);
    target.text_title_contact = (TextView) finder.castView(view, R.id.text_title_contact, "field 'text_title_contact'");
    view = finder.findOptionalView(source, R.id.txt_decline, null);
    target.text_btn_decline = (TextView) finder.castView(view, R.id.txt_decline, "field 'text_btn_decline'");
    view = finder.findOptionalView(source, R.id.txt_accept, null);
    target.text_btn_accept = (TextView) finder.castView(view, R.id.txt_accept, "field 'text_btn_accept'");
    view = finder.findOptionalView(source, R.id.timestamp, null);
    target.timeStamp = (RelativeTimeTextView) finder.castView(view, R.id.timestamp, "field 'timeStamp'");
  }

  @Override public void unbind(T target) {
    target.container = null;
    target.image_contact_small = null;
    target.text_title_contact = null;
    target.text_btn_accept = null;
    target.text_btn_decline = null;
    target.timeStamp = null;
  }
}
