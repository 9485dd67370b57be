/*
 * Connects the splash title text view to mTextviewTitleAppLauncher by resource id, and sets that
 * field back to null on unbind. The lookup is optional, so a layout without the id leaves the
 * field null instead of failing.
 */
package com.torradex.mibarrio.app.ui.splash;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.textview_title_app_launcher, null);
    target.mTextviewTitleAppLauncher = finder.castView(view, R.id.textview_title_app_launcher, "field 'mTextviewTitleAppLauncher'");
  }

  @Override public void unbind(T target) {
    target.mTextviewTitleAppLauncher = null;
  }
}
