/*
 * Binds the four views of the full-screen video screen (video view, progress bar, toolbar and
 * replay button) into the activity's fields by id, and clears them again on unbind. Each lookup is
 * optional, which matches the @Nullable fields in the activity.
 */
package com.torradex.mibarrio.app.ui.video;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.torradex.android.widget.AutoFitVideoView;
import com.torradex.mibarrio.app.R;

public class VideoFullScreenPlayerActivity$$ViewBinder<T extends VideoFullScreenPlayerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.videoview, null);
    target.videoview = finder.castView(view, R.id.videoview, "field 'videoview'");
    view = finder.findOptionalView(source, R.id.progressBar, null);
    target.mProgressBar = finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
    view = finder.findOptionalView(source, R.id.toolbar, null);
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findOptionalView(source, R.id.btnReplay, null);
    target.mButtonRepeat = finder.castView(view, R.id.btnReplay, "field 'mButtonRepeat'");
  }

  /**
   * Nulls all four fields so the activity keeps no view references once unbound.
   */
  @Override public void unbind(T target) {
    target.videoview = null;
    target.mProgressBar = null;
    target.mToolbar = null;
    target.mButtonRepeat = null;
  }
}
