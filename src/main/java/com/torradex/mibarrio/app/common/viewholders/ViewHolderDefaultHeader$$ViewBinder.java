/*
 * Sets the mText field of a ViewHolderDefaultHeader to the view with id text, and unbind sets it
 * back to null. The lookup is optional, matching the @Nullable field; a view of another type makes
 * castView fail with the quoted field name.
 */
package com.torradex.mibarrio.app.common.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;

public class ViewHolderDefaultHeader$$ViewBinder<T extends ViewHolderDefaultHeader> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.text, null);
    target.mText = finder.castView(view, R.id.text, "field 'mText'");
  }

  @Override public void unbind(T target) {
    target.mText = null;
  }
}
