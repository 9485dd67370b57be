/*
 * Copies the three views MainFragmentActivity declares from the given source into its fields
 * through ButterKnife's Finder, casting each one, and clears them again on unbind. Every lookup is
 * findOptionalView, so an id missing from the layout leaves its field null rather than failing the
 * bind.
 */
package com.torradex.mibarrio.app.ui.login;

import android.view.View;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;

public class MainFragmentActivity$$ViewBinder<T extends MainFragmentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.parallaxviewpager, null);
    target.mParallaxviewpager = finder.castView(view, R.id.parallaxviewpager, "field 'mParallaxviewpager'");
    view = finder.findOptionalView(source, R.id.indicator_default, null);
    target.mIndicatorDefault = finder.castView(view, R.id.indicator_default, "field 'mIndicatorDefault'");
    view = finder.findOptionalView(source, R.id.progress_circle, null);
    target.mProgressCircle = finder.castView(view, R.id.progress_circle, "field 'mProgressCircle'");
  }

  /**
   * Drops each view reference set in bind.
   */
  @Override public void unbind(T target) {
    target.mParallaxviewpager = null;
    target.mIndicatorDefault = null;
    target.mProgressCircle = null;
  }
}
