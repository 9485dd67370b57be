/*
 * Looks up four views in an AlertFragment's layout by resource id and stores them in the
 * fragment's package-visible fields, then sets them back to null on unbind.
 */
package com.torradex.mibarrio.app.ui.alerthome;

import android.view.View;

import butterknife.ButterKnife;

import com.torradex.android.utils.views.RevealLayout;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.customviews.SOSButtonGreen;
import com.torradex.mibarrio.app.common.customviews.SOSButtonRed;
import com.torradex.mibarrio.app.common.customviews.progress.SOSViewProgressLoading;

public class AlertFragment$$ViewBinder<T extends AlertFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The lookup is optional, so a missing view leaves its field null here instead of throwing.
    view = finder.findOptionalView(source, R.id.btn_sos_green, null);
    target.mBtnSosGreen = finder.castView(view, R.id.btn_sos_green, "field 'mBtnSosGreen'");
    view = finder.findOptionalView(source, R.id.btn_sos_red, null);
    target.mBtnSosRed = finder.castView(view, R.id.btn_sos_red, "field 'mBtnSosRed'");
    view = finder.findOptionalView(source, R.id.sos_progress_view, null);
    target.mSosProgressView = finder.castView(view, R.id.sos_progress_view, "field 'mSosProgressView'");
    view = finder.findOptionalView(source, R.id.revealLayout, null);
    target.mRevealLayout = finder.castView(view, R.id.revealLayout, "field 'mRevealLayout'");
  }

  @Override public void unbind(T target) {
    // Clears the same four fields set in bind.
    target.mBtnSosGreen = null;
    target.mBtnSosRed = null;
    target.mSosProgressView = null;
    target.mRevealLayout = null;
  }
}
