/*
 * Connects three views of a SOSPostListFragment to its fields by resource id, and clears them
 * again on unbind. Each lookup goes through findOptionalView, so a layout that lacks one of the
 * ids leaves that field null instead of failing. castView then assigns the found view to the typed
 * field.
 */
package com.torradex.mibarrio.app.ui.sossent;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;

public class SOSPostListFragment$$ViewBinder<T extends SOSPostListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.myList, null);
    target.mMyListAlarmsSent = finder.castView(view, R.id.myList, "field 'mMyListAlarmsSent'");
    view = finder.findOptionalView(source, R.id.swipe_container, null);
    target.mSwipeContainer = finder.castView(view, R.id.swipe_container, "field 'mSwipeContainer'");
    view = finder.findOptionalView(source, R.id.textView_empty_view, null);
    target.mTextViewEmptyView = finder.castView(view, R.id.textView_empty_view, "field 'mTextViewEmptyView'");
  }

  /**
   * Sets each of the three bound fields back to null so the fragment stops holding its old views.
   */
  @Override public void unbind(T target) {
    target.mMyListAlarmsSent = null;
    target.mSwipeContainer = null;
    target.mTextViewEmptyView = null;
  }
}
