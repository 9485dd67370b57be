/*
 * Binds and unbinds the fragment's camera-icon image view; findOptionalView returns null when the
 * inflated layout has no such id, which is why the field is marked nullable.
 */
package com.torradex.mibarrio.app.ui.business;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;

public class CreatePromoPhotoBannerFragment$$ViewBinder<T extends CreatePromoPhotoBannerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.imageView_camera_icon, null);
    target.mImageViewCameraIcon = finder.castView(view, R.id.imageView_camera_icon, "field 'mImageViewCameraIcon'");
  }

  @Override public void unbind(T target) {
    // Clearing the field on unbind drops the fragment's reference to the inflated view.
    target.mImageViewCameraIcon = null;
  }
}
