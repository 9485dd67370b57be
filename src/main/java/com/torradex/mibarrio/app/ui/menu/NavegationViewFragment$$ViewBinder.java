/*
 * Binds NavegationViewFragment to its menu layout. Five views are looked up as optional and cast
 * into the fragment's fields. Three containers are looked up as required views, and their clicks
 * call onClickSettings, onClickHelp and onCLickHeaderUser. unbind nulls only the five fields, and
 * the click listeners stay on their views.
 */
package com.torradex.mibarrio.app.ui.menu;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torradex.mibarrio.app.R;

public class NavegationViewFragment$$ViewBinder<T extends NavegationViewFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.text_type_version, null);
    target.mTextTypeVersion = finder.castView(view, R.id.text_type_version, "field 'mTextTypeVersion'");
    view = finder.findOptionalView(source, R.id.listMenu, null);
    target.recyclerViewMenu = finder.castView(view, R.id.listMenu, "field 'recyclerViewMenu'");
    view = finder.findOptionalView(source, R.id.image_user, null);
    target.mImageUser = finder.castView(view, R.id.image_user, "field 'mImageUser'");
    view = finder.findOptionalView(source, R.id.text_full_name, null);
    target.mTextFullName = finder.castView(view, R.id.text_full_name, "field 'mTextFullName'");
    view = finder.findOptionalView(source, R.id.conteinerUserHeaderMenu, null);
    target.conteinerUserHeaderMenu = finder.castView(view, R.id.conteinerUserHeaderMenu, "field 'conteinerUserHeaderMenu'");
    // Unlike the optional lookups above, findRequiredView fails the bind when the id is absent,
    // naming the method in its error, so the layout must contain every clickable container.
    view = finder.findRequiredView(source, R.id.conteiner_settings, "method 'onClickSettings'");
    // DebouncingOnClickListener hands the click to doClick while ignoring rapid repeats, so one
    // quick double tap triggers onClickSettings once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickSettings();
      }
    });
    view = finder.findRequiredView(source, R.id.conteiner_help, "method 'onClickHelp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickHelp();
      }
    });
    view = finder.findRequiredView(source, R.id.image_btn_menu_background, "method 'onCLickHeaderUser'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCLickHeaderUser();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTextTypeVersion = null;
    target.recyclerViewMenu = null;
    target.mImageUser = null;
    target.mTextFullName = null;
    target.conteinerUserHeaderMenu = null;
  }
}
