/*
 * Finds the four views of a ViewHolderNoticeHeader by id and assigns them to its fields in bind;
 * unbind nulls those same fields so the holder stops referencing the views. Every lookup is
 * optional, so a layout missing an id leaves that field null. A view of the wrong type makes
 * castView fail, naming the field in its message.
 */
package com.torradex.mibarrio.app.common.viewholders;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

public class ViewHolderNoticeHeader$$ViewBinder<T extends ViewHolderNoticeHeader> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.recyclerview, null);
    target.mRecyclerview = finder.castView(view, R.id.recyclerview, "field 'mRecyclerview'");
    view = finder.findOptionalView(source, R.id.cardview_container_comunications, null);
    target.mCarview = finder.castView(view, R.id.cardview_container_comunications, "field 'mCarview'");
    view = finder.findOptionalView(source, R.id.imgb_more, null);
    target.mImageMenuMore = finder.castView(view, R.id.imgb_more, "field 'mImageMenuMore'");
    view = finder.findOptionalView(source, R.id.title_card_comunitations, null);
    target.mTitle = finder.castView(view, R.id.title_card_comunitations, "field 'mTitle'");
  }

  /**
   * Must clear every field that bind sets, so adding a binding means adding its null here too.
   */
  @Override public void unbind(T target) {
    target.mRecyclerview = null;
    target.mCarview = null;
    target.mImageMenuMore = null;
    target.mTitle = null;
  }
}
