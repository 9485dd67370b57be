/*
 * Binds the gender fragment's two images, each as a required view, so a missing id fails the bind.
 * Each view is stored in its field and given a debouncing click listener, which drops rapid repeat
 * clicks and forwards the click to onCheckGender. unbind only clears the two fields.
 */
package com.torradex.mibarrio.app.ui.register;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torradex.mibarrio.app.R;

public class RegisterFragmentGender$$ViewBinder<T extends RegisterFragmentGender> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_boy, "method 'onCheckGender'");
    target.mImageBoy = finder.castView(view, R.id.image_boy, "field 'mImageBoy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCheckGender(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_girl, "method 'onCheckGender'");
    target.mImageGirl = finder.castView(view, R.id.image_girl, "field 'mImageGirl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCheckGender(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mImageBoy = null;
    target.mImageGirl = null;
  }
}
