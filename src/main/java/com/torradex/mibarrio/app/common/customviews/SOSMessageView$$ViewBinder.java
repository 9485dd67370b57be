/*
 * Fills the six view fields of an SOSMessageView from its inflated layout and clears them again on
 * unbind. Each view is looked up by id and cast to its field's type. Every lookup is optional, so
 * an id missing from the layout leaves its field null instead of failing.
 */
package com.torradex.mibarrio.app.common.customviews;

import android.view.View;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;

public class SOSMessageView$$ViewBinder<T extends com.torradex.mibarrio.app.common.customviews.SOSMessageView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused: each lookup result is cast and stored before the next lookup
    // overwrites it.
    View view;
    view = finder.findOptionalView(source, R.id.image_icon_reassure_contacts, null);
    target.mImageIconReassureContacts = finder.castView(view, R.id.image_icon_reassure_contacts, "field 'mImageIconReassureContacts'");
    view = finder.findOptionalView(source, R.id.text_alert_contacts, null);
    target.mTextAlertContacts = finder.castView(view, R.id.text_alert_contacts, "field 'mTextAlertContacts'");
    view = finder.findOptionalView(source, R.id.editText_message, null);
    target.mEditTextMessage = finder.castView(view, R.id.editText_message, "field 'mEditTextMessage'");
    view = finder.findOptionalView(source, R.id.text_send, null);
    target.mTextSend = finder.castView(view, R.id.text_send, "field 'mTextSend'");
    view = finder.findOptionalView(source, R.id.text_finish, null);
    target.mTextFinish = finder.castView(view, R.id.text_finish, "field 'mTextFinish'");
    view = finder.findOptionalView(source, R.id.conteiner_item_alert_contacts, null);
    target.mConteinerItemAlertContacts = finder.castView(view, R.id.conteiner_item_alert_contacts, "field 'mConteinerItemAlertContacts'");
  }

  /**
   * Only the references are dropped; bind must run again before the target's fields are used.
   */
  @Override
  public void unbind(T target) {
    target.mImageIconReassureContacts = null;
    target.mTextAlertContacts = null;
    target.mEditTextMessage = null;
    target.mTextSend = null;
    target.mTextFinish = null;
    target.mConteinerItemAlertContacts = null;
  }
}
