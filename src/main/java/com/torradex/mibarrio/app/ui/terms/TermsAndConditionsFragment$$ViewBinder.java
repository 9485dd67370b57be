/*
 * Fills the terms fragment's web view and swipe-to-refresh container from its inflated view on
 * bind, and sets both to null on unbind, which the fragment triggers from onDestroyView.
 */
package com.torradex.mibarrio.app.ui.terms;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;

public class TermsAndConditionsFragment$$ViewBinder<T extends TermsAndConditionsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // An absent id leaves the field null instead of throwing, which the @Nullable fields allow.
    view = finder.findOptionalView(source, R.id.webview_terms_conditions, null);
    target.mWebviewTermsConditions = finder.castView(view, R.id.webview_terms_conditions, "field 'mWebviewTermsConditions'");
    view = finder.findOptionalView(source, R.id.swipe_container, null);
    target.mSwipeContainer = finder.castView(view, R.id.swipe_container, "field 'mSwipeContainer'");
  }

  @Override public void unbind(T target) {

    target.mWebviewTermsConditions = null;
    target.mSwipeContainer = null;
  }
}
