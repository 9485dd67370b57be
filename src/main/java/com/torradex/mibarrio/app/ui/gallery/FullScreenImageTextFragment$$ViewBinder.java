/*
 * Fills and clears the view fields of a FullScreenImageTextFragment: an optional zoom image plus a
 * progress bar, a title and a subtitle. bind must run after the layout is inflated, and unbind
 * sets all four fields back to null.
 */
package com.torradex.mibarrio.app.ui.gallery;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torradex.android.utils.views.ZoomImageView;
import com.torradex.mibarrio.app.R;

public class FullScreenImageTextFragment$$ViewBinder<T extends FullScreenImageTextFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The image view is looked up as optional, so a layout without it leaves mImageView null,
    // which the fragment checks before loading.
    view = finder.findOptionalView(source, R.id.imageViewPhotoFullScreen, null);
    target.mImageView = finder.castView(view, R.id.imageViewPhotoFullScreen, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
    // Title and subtitle are required, so a layout lacking either makes binding fail.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.subtitle, "field 'mSubtitle'");
    target.mSubtitle = finder.castView(view, R.id.subtitle, "field 'mSubtitle'");
  }

  @Override public void unbind(T target) {
    target.mImageView = null;
    target.mProgressBar = null;
    target.mTitle = null;
    target.mSubtitle = null;
  }
}
