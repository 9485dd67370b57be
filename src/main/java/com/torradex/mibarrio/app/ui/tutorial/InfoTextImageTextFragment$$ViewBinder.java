/*
 * Fills the tutorial page's title, footer and image views from the inflated view on bind, and
 * clears them on unbind, which the fragment calls from onDestroyView.
 */
package com.torradex.mibarrio.app.ui.tutorial;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;

public class InfoTextImageTextFragment$$ViewBinder<T extends InfoTextImageTextFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // Each lookup returns null for an absent id, which the @Nullable fields allow; castView
    // converts the view to the field's type and names the field in any error.
    view = finder.findOptionalView(source, R.id.textViewTitleInfo, null);
    target.mTextViewTitleInfo = finder.castView(view, R.id.textViewTitleInfo, "field 'mTextViewTitleInfo'");
    view = finder.findOptionalView(source, R.id.textViewFooterInfo, null);
    target.mTextViewFooterInfo = finder.castView(view, R.id.textViewFooterInfo, "field 'mTextViewFooterInfo'");
    view = finder.findOptionalView(source, R.id.imageTuto, null);
    target.imageTuto = finder.castView(view, R.id.imageTuto, "field 'imageTuto'");
  }

  @Override public void unbind(T target) {

    target.mTextViewTitleInfo = null;
    target.mTextViewFooterInfo = null;
    target.imageTuto = null;
  }
}
