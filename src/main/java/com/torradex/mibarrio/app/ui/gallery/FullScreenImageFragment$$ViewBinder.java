/*
 * Fills and clears the view fields of a FullScreenImageFragment from an inflated layout. bind runs
 * after inflation, and unbind undoes it.
 */
package com.torradex.mibarrio.app.ui.gallery;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.torradex.android.utils.views.ZoomImageView;
import com.torradex.mibarrio.app.R;

public class FullScreenImageFragment$$ViewBinder<T extends FullScreenImageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The zoom image is looked up as optional, so a layout without it leaves mImageView null
    // instead of failing.
    view = finder.findOptionalView(source, R.id.imageViewPhotoFullScreen, null);
    target.mImageView = finder.castView(view, R.id.imageViewPhotoFullScreen, "field 'mImageView'");
    // The progress bar is required, so binding fails when the layout lacks it.
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
  }

  @Override public void unbind(T target) {
    target.mImageView = null;
    target.mProgressBar = null;
  }
}
