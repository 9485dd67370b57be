/*
 * Binds the six views of CreatePromoDateAndLocationFragment, two seek bars and four text views,
 * and unbind sets each field back to null. Every lookup goes through findRequiredView, so a layout
 * missing any of these ids fails at bind time with the field name in the message. castView then
 * checks each view against the field's type.
 */
package com.torradex.mibarrio.app.ui.business;

import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;

@SuppressWarnings("ALL")
public class CreatePromoDateAndLocationFragment$$ViewBinder<T extends CreatePromoDateAndLocationFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.seek_duration, "field 'mSeekDuration'");
    target.mSeekDuration = finder.castView(view, R.id.seek_duration, "field 'mSeekDuration'");
    view = finder.findRequiredView(source, R.id.textview_time, "field 'mTextviewTime'");
    target.mTextviewTime = finder.castView(view, R.id.textview_time, "field 'mTextviewTime'");
    view = finder.findRequiredView(source, R.id.seek_distance, "field 'mSeekDistance'");
    target.mSeekDistance = finder.castView(view, R.id.seek_distance, "field 'mSeekDistance'");
    view = finder.findRequiredView(source, R.id.textview_distance, "field 'mTextviewDistance'");
    target.mTextviewDistance = finder.castView(view, R.id.textview_distance, "field 'mTextviewDistance'");
    view = finder.findRequiredView(source, R.id.textview_users, "field 'mTextviewUsers'");
    target.mTextviewUsers = finder.castView(view, R.id.textview_users, "field 'mTextviewUsers'");
    view = finder.findRequiredView(source, R.id.textview_address, "field 'mTextviewAddress'");
    target.mTextviewAddress = finder.castView(view, R.id.textview_address, "field 'mTextviewAddress'");
  }

  /**
   * Reached through ButterKnife.unbind in the fragment's onDestroyView, so no view reference
   * outlives the view hierarchy.
   */
  @Override
  public void unbind(T target) {
    target.mSeekDuration = null;
    target.mTextviewTime = null;
    target.mSeekDistance = null;
    target.mTextviewDistance = null;
    target.mTextviewUsers = null;
    target.mTextviewAddress = null;
  }
}
