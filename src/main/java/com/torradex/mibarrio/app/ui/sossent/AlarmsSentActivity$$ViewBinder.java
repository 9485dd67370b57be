/*
 * Binds an AlarmsSentActivity's toolbar and alarm list fields to views found by id in the source,
 * after the parent binder has bound its own fields. unbind clears the same two fields after the
 * parent unbinds.
 */
package com.torradex.mibarrio.app.ui.sossent;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity$$ViewBinder;

public class AlarmsSentActivity$$ViewBinder<T extends AlarmsSentActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findOptionalView leaves the field null when the id is absent, which is why both fields are
    // @Nullable.
    view = finder.findOptionalView(source, R.id.sos_toolbar, null);
    target.mSosToolbar = finder.castView(view, R.id.sos_toolbar, "field 'mSosToolbar'");
    view = finder.findOptionalView(source, R.id.myListAlarmsSent, null);
    target.mMyListAlarmsSent = finder.castView(view, R.id.myListAlarmsSent, "field 'mMyListAlarmsSent'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mSosToolbar = null;
    target.mMyListAlarmsSent = null;
  }
}
