/*
 * Wires the alert message screen's views into its activity's fields, and clears them again. bind
 * first lets the base binder attach its own views. It then looks up five ids in the source and
 * casts each result into the matching field. unbind first calls the base unbind and then sets
 * those same five fields to null.
 */
package com.torradex.mibarrio.app.ui.alertmessage;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torradex.android.utils.views.CircleImageView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity$$ViewBinder;

public class AlertAlertMessageActivity$$ViewBinder<T extends AlertAlertMessageActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findOptionalView returns null when the id is absent and castView passes that null through,
    // so a missing view leaves its field null. If the view has the wrong type, castView fails and
    // names the quoted field.
    view = finder.findOptionalView(source, R.id.sos_toolbar, null);
    target.mSosToolbar = finder.castView(view, R.id.sos_toolbar, "field 'mSosToolbar'");
    view = finder.findOptionalView(source, R.id.image_contact, null);
    target.mImageContact = finder.castView(view, R.id.image_contact, "field 'mImageContact'");
    view = finder.findOptionalView(source, R.id.text_username_message, null);
    target.mTextUsernameMessage = finder.castView(view, R.id.text_username_message, "field 'mTextUsernameMessage'");
    view = finder.findOptionalView(source, R.id.text_date_message, null);
    target.mTextDateMessage = finder.castView(view, R.id.text_date_message, "field 'mTextDateMessage'");
    view = finder.findOptionalView(source, R.id.editText_message, null);
    target.mEditTextMessage = finder.castView(view, R.id.editText_message, "field 'mEditTextMessage'");
  }

  /**
   * Nulling the fields after the base unbind means the activity stops referring to views of a
   * layout it no longer uses.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.mSosToolbar = null;
    target.mImageContact = null;
    target.mTextUsernameMessage = null;
    target.mTextDateMessage = null;
    target.mEditTextMessage = null;
  }
}
