/*
 * Binds PinActivity's three PIN fields after the base activity binder has run, and clears them on
 * unbind. Each lookup is optional, so an id missing from the layout leaves its field null instead
 * of failing.
 */
package com.torradex.mibarrio.app.ui.pin;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity$$ViewBinder;

public class PinActivity$$ViewBinder<T extends com.torradex.mibarrio.app.ui.pin.PinActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // An optional lookup returns null when the id is absent, which fits the @Nullable fields in
    // PinActivity.
    view = finder.findOptionalView(source, R.id.pin_edittext, null);
    target.mPinEdittext = finder.castView(view, R.id.pin_edittext, "field 'mPinEdittext'");
    view = finder.findOptionalView(source, R.id.pin_edittext_new_pin1, null);
    target.mPinEdittextNewPin1 = finder.castView(view, R.id.pin_edittext_new_pin1, "field 'mPinEdittextNewPin1'");
    view = finder.findOptionalView(source, R.id.pin_edittext_new_pin2, null);
    target.mPinEdittextNewPin2 = finder.castView(view, R.id.pin_edittext_new_pin2, "field 'mPinEdittextNewPin2'");
  }

  /**
   * Drops the view references so the activity does not hold them after the views are gone.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.mPinEdittext = null;
    target.mPinEdittextNewPin1 = null;
    target.mPinEdittextNewPin2 = null;
  }
}
