/*
 * Binds a MySOSFragment's list, swipe container and empty-text view to views found by id in its
 * inflated layout. There is no parent binder to call first. unbind clears all three fields.
 */
package com.torradex.mibarrio.app.ui.sossent;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;

public class MySOSFragment$$ViewBinder<T extends MySOSFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // Each lookup is optional, so a missing id leaves its field null.
    view = finder.findOptionalView(source, R.id.myList, null);
    target.mMyListAlarmsSent = finder.castView(view, R.id.myList, "field 'mMyListAlarmsSent'");
    view = finder.findOptionalView(source, R.id.swipe_container, null);
    target.mSwipeContainer = finder.castView(view, R.id.swipe_container, "field 'mSwipeContainer'");
    view = finder.findOptionalView(source, R.id.textView_empty_view, null);
    target.mTextViewEmptyView = finder.castView(view, R.id.textView_empty_view, "field 'mTextViewEmptyView'");
  }

  @Override public void unbind(T target) {
    target.mMyListAlarmsSent = null;
    target.mSwipeContainer = null;
    target.mTextViewEmptyView = null;
  }
}
