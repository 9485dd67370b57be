/*
 * Connects an AlertHomeActivity to its views. bind looks up each view id in the source, stores the
 * view in the matching activity field and attaches a click handler to the audio-express image.
 * unbind clears the same six fields.
 */
package com.torradex.mibarrio.app.ui.alerthome;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torradex.mibarrio.app.R;

public class AlertHomeActivity$$ViewBinder<T extends AlertHomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    android.view.View view;
    // findOptionalView returns null when the layout lacks the id, so these five fields may stay
    // null.
    view = (android.view.View) finder.findOptionalView(source, R.id.text_full_name, null);
    target.mTextFullName = finder.castView(view, R.id.text_full_name, "field 'mTextFullName'");
    view = (android.view.View) finder.findOptionalView(source, R.id.text_type_version, null);
    target.mTextTypeVersion = finder.castView(view, R.id.text_type_version, "field 'mTextTypeVersion'");
    view = (android.view.View) finder.findOptionalView(source, R.id.image_user, null);
    target.mImageUser = finder.castView(view, R.id.image_user, "field 'mImageUser'");
    view = (android.view.View) finder.findOptionalView(source, R.id.drawer_layout, null);
    target.drawer = finder.castView(view, R.id.drawer_layout, "field 'drawer'");
    view = (android.view.View) finder.findOptionalView(source, R.id.drawer_indicator, null);
    target.drawerIndicator = finder.castView(view, R.id.drawer_indicator, "field 'drawerIndicator'");
    // This view is required: findRequiredView throws if it is absent, and its message names the
    // click method that depends on it.
    view = (android.view.View) finder.findRequiredView(source, R.id.image_audio_express, "method 'changeAudioExpressSectionFragment'");
    target.mImageAudioExpress = finder.castView(view, R.id.image_audio_express, "field 'mImageAudioExpress'");
    // The debouncing listener drops clicks that arrive before its posted re-enable runs, so a
    // rapid double tap calls changeAudioExpressSectionFragment only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override 
      public void doClick(android.view.View view) {
        target.changeAudioExpressSectionFragment();
      }
    });
  }

  @Override public void unbind(final T target) {
    target.mTextFullName = null;
    target.mTextTypeVersion = null;
    target.mImageUser = null;
    target.drawer = null;
    target.drawerIndicator = null;
    target.mImageAudioExpress = null;
  }
}
