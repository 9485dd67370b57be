/*
 * Wires an AudioPlayerDasher to its layout by finding the spinner, the dashed progress ring, the
 * centre image and the countdown chronometer, storing them in the target's fields and routing taps
 * on the image to onClickPlay. The image is the only required lookup, so a layout without it makes
 * bind throw, while the other views may be absent and stay null.
 */
package com.torradex.mibarrio.app.common.customviews.audio;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torradex.mibarrio.app.R;

public class AudioPlayerDasher$$ViewBinder<T extends com.torradex.mibarrio.app.common.customviews.audio.AudioPlayerDasher> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.progressBar, null);
    target.mProgressBar = finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
    view = finder.findOptionalView(source, R.id.progressBarDashCircle, null);
    target.mProgressBarDashCircle = finder.castView(view, R.id.progressBarDashCircle, "field 'mProgressBarDashCircle'");
    view = finder.findRequiredView(source, R.id.image_square_red_audio, "method 'onClickPlay'");
    target.mImageSquareRedAudio = finder.castView(view, R.id.image_square_red_audio, "field 'mImageSquareRedAudio'");
    // The debouncing listener drops repeated taps in quick succession, so a double tap does not
    // start and at once stop playback.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClickPlay();
        }
      });
    view = finder.findOptionalView(source, R.id.chronometer_countdown_player, null);
    target.mChronometerPlayer = finder.castView(view, R.id.chronometer_countdown_player, "field 'mChronometerPlayer'");
  }

  /**
   * Only the fields are cleared; the click listener stays attached to the image view.
   */
  @Override
  public void unbind(T target) {
    target.mProgressBar = null;
    target.mProgressBarDashCircle = null;
    target.mImageSquareRedAudio = null;
    target.mChronometerPlayer = null;
  }
}
