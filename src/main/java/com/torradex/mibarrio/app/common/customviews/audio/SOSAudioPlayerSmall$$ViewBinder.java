/*
 * Connects the SOSAudioPlayerSmall fields to the views in its inflated layout and sends taps on
 * the center icon to onClickPlay. The spinner, dash ring and chronometer are looked up as
 * optional, so a missing id leaves that field null. The icon is required.
 */
package com.torradex.mibarrio.app.common.customviews.audio;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torradex.mibarrio.app.R;

public class SOSAudioPlayerSmall$$ViewBinder<T extends SOSAudioPlayerSmall> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.progressBar, null);
    target.mProgressBar = finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
    view = finder.findOptionalView(source, R.id.progressBarDashCircle, null);
    target.mProgressBarDashCircle = finder.castView(view, R.id.progressBarDashCircle, "field 'mProgressBarDashCircle'");
    // findRequiredView throws when the id is absent, and its message names the onClickPlay
    // binding. The debouncing listener ignores rapid repeat taps.
    view = finder.findRequiredView(source, R.id.image_square_red_audio, "method 'onClickPlay'");
    target.mImageSquareRedAudio = finder.castView(view, R.id.image_square_red_audio, "field 'mImageSquareRedAudio'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickPlay();
      }
    });
    view = finder.findOptionalView(source, R.id.chronometer_countdown_player, null);
    target.mChronometerPlayer = finder.castView(view, R.id.chronometer_countdown_player, "field 'mChronometerPlayer'");
  }

  /**
   * Clears the four view fields. The click listener set in bind stays on the icon view.
   */
  @Override public void unbind(T target) {
    target.mProgressBar = null;
    target.mProgressBarDashCircle = null;
    target.mImageSquareRedAudio = null;
    target.mChronometerPlayer = null;
  }
}
