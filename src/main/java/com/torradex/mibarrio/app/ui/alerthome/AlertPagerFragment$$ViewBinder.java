/*
 * On bind, stores the two SOS buttons and the title text from an AlertPagerFragment's view into
 * its fields; unbind clears those three fields.
 */
package com.torradex.mibarrio.app.ui.alerthome;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;

public class AlertPagerFragment$$ViewBinder<T extends AlertPagerFragment> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    android.view.View view;
    // Each lookup is optional, so a field stays null when the layout lacks that id.
    view = (android.view.View) finder.findOptionalView(source, R.id.btn_sos_green, null);
    target.mBtnSosGreen = finder.castView(view, R.id.btn_sos_green, "field 'mBtnSosGreen'");
    view = (android.view.View) finder.findOptionalView(source, R.id.btn_sos_red, null);
    target.mBtnSosRed = finder.castView(view, R.id.btn_sos_red, "field 'mBtnSosRed'");
    view = (android.view.View) finder.findOptionalView(source, R.id.text_title_alert_text, null);
    target.textViewTitle = finder.castView(view, R.id.text_title_alert_text, "field 'textViewTitle'");
  }

  @Override public void unbind(final T target) {
    target.mBtnSosGreen = null;
    target.mBtnSosRed = null;
    target.textViewTitle = null;
  }
}
