/*
 * Binds the promotion detail activity's view fields to views looked up by id in the source, after
 * the base binder has bound its own fields, and clears those fields again in unbind. Most lookups
 * are optional and leave the field null when the layout lacks that id. The views that carry a
 * click binding, plus the products list and its container, are required, and ButterKnife reports
 * the quoted field or method name when one is missing. The six clickable views all forward to the
 * target's single onClick, which tells them apart by view id.
 */
package com.torradex.mibarrio.app.ui.promos;

import android.view.View;

import com.torradex.mibarrio.app.R;

public class DetailPromotionActivity$$ViewBinder<T extends com.torradex.mibarrio.app.ui.promos.DetailPromotionActivity> extends com.torradex.mibarrio.app.ui.BaseAppCompatActivity$$ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    // The base binder runs first, so its fields are set before this class binds the activity's own
    // views.
    super.bind(finder, target, source);

    View view;
    // An optional lookup yields null when the id is absent, and the cast lets null through, so the
    // field may be null, which matches its @Nullable declaration.
    view = finder.findOptionalView(source, R.id.text_date_end, null);
    target.mTextDateEnd = finder.castView(view, R.id.text_date_end, "field 'mTextDateEnd'");
    view = finder.findOptionalView(source, R.id.text_description, null);
    target.mTextDescription = finder.castView(view, R.id.text_description, "field 'mTextDescription'");
    // Required because a click method is bound to it; the quoted description names what needed the
    // view if the lookup fails.
    view = finder.findRequiredView(source, R.id.image_map, "method 'onClick'");
    target.mImageMap = finder.castView(view, R.id.image_map, "field 'mImageMap'");
    // The debouncing listener ignores rapid repeat taps and hands the view to target.onClick,
    // which switches on its id.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findOptionalView(source, R.id.rootLayout, null);
    target.rootLayout = finder.castView(view, R.id.rootLayout, "field 'rootLayout'");
    view = finder.findRequiredView(source, R.id.image_coupon, "method 'onClick'");
    target.mImageCoupon = finder.castView(view, R.id.image_coupon, "field 'mImageCoupon'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findOptionalView(source, R.id.recyclerVIewPhotos, null);
    target.mRecyclerVIewPhotos = finder.castView(view, R.id.recyclerVIewPhotos, "field 'mRecyclerVIewPhotos'");
    view = finder.findOptionalView(source, R.id.scroll_view, null);
    target.mScrollView = finder.castView(view, R.id.scroll_view, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.gradientPhotos, "method 'onClick'");
    // Stored as a plain View, so no cast is needed.
    target.gradientPhotos = view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findOptionalView(source, R.id.container_photos, null);
    target.container_photos = view;
    view = finder.findOptionalView(source, R.id.containerCoupon, null);
    target.containerCoupon = view;
    view = finder.findOptionalView(source, R.id.recyclerViewUsers, null);
    target.mRecyclerViewUsers = finder.castView(view, R.id.recyclerViewUsers, "field 'mRecyclerViewUsers'");
    view = finder.findOptionalView(source, R.id.containerUsers, null);
    target.mContainerUsers = finder.castView(view, R.id.containerUsers, "field 'mContainerUsers'");
    view = finder.findRequiredView(source, R.id.fab_favorites, "method 'onClick'");
    target.mFabFavorites = finder.castView(view, R.id.fab_favorites, "field 'mFabFavorites'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // Required even without a click binding, because these two fields carry no @Nullable in the
    // activity.
    view = finder.findRequiredView(source, R.id.recyclerview_products, "field 'mRecyclerviewProducts'");
    target.mRecyclerviewProducts = finder.castView(view, R.id.recyclerview_products, "field 'mRecyclerviewProducts'");
    view = finder.findRequiredView(source, R.id.container_products, "field 'mContainerProducts'");
    target.mContainerProducts = finder.castView(view, R.id.container_products, "field 'mContainerProducts'");
    view = finder.findOptionalView(source, R.id.collapsing_toolbar, null);
    target.collapsingToolbar = finder.castView(view, R.id.collapsing_toolbar, "field 'collapsingToolbar'");
    view = finder.findRequiredView(source, R.id.header, "method 'onClick'");
    target.mHeader = finder.castView(view, R.id.header, "field 'mHeader'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findOptionalView(source, R.id.appbar, null);
    target.mAppbar = finder.castView(view, R.id.appbar, "field 'mAppbar'");
    view = finder.findRequiredView(source, R.id.header_shadow, "method 'onClick'");
    target.mHeaderShadow = view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls every field that bind assigned, after the base class unbinds, so the activity keeps no
   * view references; click listeners already set stay on the views.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.mTextDateEnd = null;
    target.mTextDescription = null;
    target.mImageMap = null;
    target.rootLayout = null;
    target.mImageCoupon = null;
    target.mRecyclerVIewPhotos = null;
    target.mScrollView = null;
    target.gradientPhotos = null;
    target.container_photos = null;
    target.containerCoupon = null;
    target.mRecyclerViewUsers = null;
    target.mContainerUsers = null;
    target.mFabFavorites = null;
    target.mRecyclerviewProducts = null;
    target.mContainerProducts = null;
    target.collapsingToolbar = null;
    target.mHeader = null;
    target.mAppbar = null;
    target.mHeaderShadow = null;
  }
}
