/*
 * Binds and releases the optional camera-icon view of CreateBusinessPhotoFragment: bind looks it
 * up without requiring it, so a layout without that id leaves the field null, and unbind clears
 * it.
 */
package com.torradex.mibarrio.app.ui.business;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;

@SuppressWarnings("ALL")
public class CreateBusinessPhotoFragment$$ViewBinder<T extends CreateBusinessPhotoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.imageView_camera_icon, null);
    target.mImageViewCameraIcon = finder.castView(view, R.id.imageView_camera_icon, "field 'mImageViewCameraIcon'");
  }

  @Override
  public void unbind(T target) {
    target.mImageViewCameraIcon = null;
  }
}
