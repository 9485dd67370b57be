/*
 * Binds the optional camera-icon view from the fragment's layout into the fragment's field. unbind
 * clears the field so the view is no longer held.
 */
package com.torradex.mibarrio.app.ui.business;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;

public class CreatePromoPhotoFullscreenFragment$$ViewBinder<T extends CreatePromoPhotoFullscreenFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findOptionalView allows the id to be missing, which is why the target field is marked
    // @Nullable.
    view = finder.findOptionalView(source, R.id.imageView_camera_icon, null);
    target.mImageViewCameraIcon = finder.castView(view, R.id.imageView_camera_icon, "field 'mImageViewCameraIcon'");
  }

  @Override public void unbind(T target) {
    target.mImageViewCameraIcon = null;
  }
}
