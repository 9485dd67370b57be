/*
 * Binds the audio list screen's toolbar and list into its activity, after the base binder's own
 * views. unbind nulls both fields, again after the base. Both lookups are optional, so a missing
 * id leaves its field null. A view of the wrong type makes castView fail with the quoted field
 * name.
 */
package com.torradex.mibarrio.app.ui.audioexpress;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity$$ViewBinder;

public class AudiosExpressActivity$$ViewBinder<T extends AudiosExpressActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findOptionalView(source, R.id.sos_toolbar, null);
    target.mSosToolbar = finder.castView(view, R.id.sos_toolbar, "field 'mSosToolbar'");
    view = finder.findOptionalView(source, R.id.myListAudiosExpress, null);
    target.mMyListAudiosExpress = finder.castView(view, R.id.myListAudiosExpress, "field 'mMyListAudiosExpress'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mSosToolbar = null;
    target.mMyListAudiosExpress = null;
  }
}
