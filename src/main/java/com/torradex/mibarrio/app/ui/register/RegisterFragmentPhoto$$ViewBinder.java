/*
 * Binds the photo fragment's views. The camera icon is required, so a missing id fails the bind,
 * and its clicks go through a debouncing listener to onClickPhoto. The title text view is optional
 * and may end up null. unbind clears both fields.
 */
package com.torradex.mibarrio.app.ui.register;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torradex.mibarrio.app.R;

public class RegisterFragmentPhoto$$ViewBinder<T extends RegisterFragmentPhoto> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView_camera_icon, "method 'onClickPhoto'");
    target.mImageViewCameraIcon = finder.castView(view, R.id.imageView_camera_icon, "field 'mImageViewCameraIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickPhoto();
      }
    });
    view = finder.findOptionalView(source, R.id.textView_title_photo_register, null);
    target.mTextViewTitlePhotoRegister = finder.castView(view, R.id.textView_title_photo_register, "field 'mTextViewTitlePhotoRegister'");
  }

  @Override public void unbind(T target) {
    target.mImageViewCameraIcon = null;
    target.mTextViewTitlePhotoRegister = null;
  }
}
