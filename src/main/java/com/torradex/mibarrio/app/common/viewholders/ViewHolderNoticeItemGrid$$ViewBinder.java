/*
 * Binds the five views of a ViewHolderNoticeItemGrid by id: the image button, title, subtitle,
 * play button and card frame. unbind sets each of those fields back to null. All lookups are
 * optional, so missing ids leave fields null. A view whose type does not match its field makes
 * castView fail with the quoted field name.
 */
package com.torradex.mibarrio.app.common.viewholders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;

public class ViewHolderNoticeItemGrid$$ViewBinder<T extends ViewHolderNoticeItemGrid> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.image_comunication, null);
    target.mImageComunication = finder.castView(view, R.id.image_comunication, "field 'mImageComunication'");
    view = finder.findOptionalView(source, R.id.text_title, null);
    target.mTextTitle = finder.castView(view, R.id.text_title, "field 'mTextTitle'");
    view = finder.findOptionalView(source, R.id.text_subtitle, null);
    target.mTextSubtitle = finder.castView(view, R.id.text_subtitle, "field 'mTextSubtitle'");
    view = finder.findOptionalView(source, R.id.img_btn_play, null);
    target.mImgBtnPlay = finder.castView(view, R.id.img_btn_play, "field 'mImgBtnPlay'");
    view = finder.findOptionalView(source, R.id.cardview_notice, null);
    // mCardview is typed FrameLayout, so the view with id cardview_notice must be a FrameLayout or
    // a subclass such as CardView for the cast to succeed.
    target.mCardview = finder.castView(view, R.id.cardview_notice, "field 'mCardview'");
  }

  @Override public void unbind(T target) {
    target.mImageComunication = null;
    target.mTextTitle = null;
    target.mTextSubtitle = null;
    target.mImgBtnPlay = null;
    target.mCardview = null;
  }
}
