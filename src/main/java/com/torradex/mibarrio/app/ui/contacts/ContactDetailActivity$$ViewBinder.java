/*
 * Wires the contact detail screen's views into ContactDetailActivity's @Bind fields. It first runs
 * the base binder, then looks up each view by id. Unbinding clears the same fields, again after
 * the base class.
 */
package com.torradex.mibarrio.app.ui.contacts;

import android.view.View;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity$$ViewBinder;

public class ContactDetailActivity$$ViewBinder<T extends com.torradex.mibarrio.app.ui.contacts.ContactDetailActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
  /**
   * findOptionalView yields null when the id is absent from the layout, so a missing view leaves
   * its field null instead of throwing; castView then casts the view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findOptionalView(source, R.id.sos_toolbar, null);
    target.mSosToolbar = finder.castView(view, R.id.sos_toolbar, "field 'mSosToolbar'");
    view = finder.findOptionalView(source, R.id.editext_title_contact, null);
    target.mEditextTitleContact = finder.castView(view, R.id.editext_title_contact, "field 'mEditextTitleContact'");
    view = finder.findOptionalView(source, R.id.image_contact, null);
    target.mImageContact = finder.castView(view, R.id.image_contact, "field 'mImageContact'");
    view = finder.findOptionalView(source, R.id.editext_name, null);
    target.mEditextName = finder.castView(view, R.id.editext_name, "field 'mEditextName'");
    view = finder.findOptionalView(source, R.id.editext_lastname_contact, null);
    target.mEditextLastnameContact = finder.castView(view, R.id.editext_lastname_contact, "field 'mEditextLastnameContact'");
    view = finder.findOptionalView(source, R.id.text_title_section_contact_state, null);
    target.mTextTitleSectionContactState = finder.castView(view, R.id.text_title_section_contact_state, "field 'mTextTitleSectionContactState'");
  }

  /**
   * Nulling the fields drops the activity's references to the views once they are unbound.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.mSosToolbar = null;
    target.mEditextTitleContact = null;
    target.mImageContact = null;
    target.mEditextName = null;
    target.mEditextLastnameContact = null;
    target.mTextTitleSectionContactState = null;
  }
}
