/*
 * Connects AlertRevealFragment's five view fields to the views of an inflated layout and clears
 * them again. bind looks up each id in source through the finder and casts it to the field's type.
 * unbind nulls the same five fields.
 */
package com.torradex.mibarrio.app.ui.alerthome;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torradex.android.utils.views.RevealLayout;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.customviews.SOSButtonGreen;
import com.torradex.mibarrio.app.common.customviews.SOSButtonRed;

public class AlertRevealFragment$$ViewBinder<T extends com.torradex.mibarrio.app.ui.alerthome.AlertRevealFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.btn_sos_green, null);
    target.mBtnSosGreen = (SOSButtonGreen) finder.castView(view, R.id.btn_sos_green, "field 'mBtnSosGreen'");
    view = finder.findOptionalView(source, R.id.btn_sos_red, null);
    target.mBtnSosRed = (SOSButtonRed) finder.castView(view, R.id.btn_sos_red, "field 'mBtnSosRed'");
    view = finder.findOptionalView(source, R.id.text_title_alert_text, null);
    target.textViewTitle = (TextView) finder.castView(view, R.id.text_title_alert_text, "field 'textViewTitle'");
    view = finder.findOptionalView(source, R.id.revealLayout, null);
    target.mRevealLayout = (RevealLayout) finder.castView(view, R.id.revealLayout, "field 'mRevealLayout'");
    view = finder.findOptionalView(source, R.id.iBtnClose, null);
    target.mBtImageButtonClose = (ImageButton) finder.castView(view, R.id.iBtnClose, "field 'mBtImageButtonClose'");
  }

  /**
   * Only the field references are cleared. The click listener the fragment set on the close button
   * and on the reveal layout is not removed here.
   */
  @Override public void unbind(T target) {
    target.mBtnSosGreen = null;
    target.mBtnSosRed = null;
    target.textViewTitle = null;
    target.mRevealLayout = null;
    target.mBtImageButtonClose = null;
  }
}
