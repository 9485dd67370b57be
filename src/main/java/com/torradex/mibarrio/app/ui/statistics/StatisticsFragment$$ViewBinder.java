/*
 * Wires a StatisticsFragment to its inflated layout. It looks up views by id, stores them in the
 * fragment's fields and routes clicks to the fragment's onClick, and unbind clears the stored
 * references. The chart, swipe layout and three count labels are optional lookups, while the title
 * and the edit-dates button are required. Both clicks go through a debouncing listener.
 */
package com.torradex.mibarrio.app.ui.statistics;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torradex.mibarrio.app.R;
import com.github.mikephil.charting.charts.BarChart;

public class StatisticsFragment$$ViewBinder<T extends com.torradex.mibarrio.app.ui.statistics.StatisticsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // An optional lookup yields null when the layout lacks the id, and castView then stores that
    // null, which matches the nullable fields in the fragment.
    view = finder.findOptionalView(source, R.id.chart, null);
    target.mChart = finder.castView(view, R.id.chart, "field 'mChart'");
    // A required lookup fails when the id is missing, and the description text names the click
    // method in that error.
    view = finder.findRequiredView(source, R.id.titleDateStatistics, "method 'onClick'");
    target.mTitle = finder.castView(view, R.id.titleDateStatistics, "field 'mTitle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findOptionalView(source, R.id.textview_share_count, null);
    target.mTextviewShareCount = finder.castView(view, R.id.textview_share_count, "field 'mTextviewShareCount'");
    view = finder.findOptionalView(source, R.id.textview_save_count, null);
    target.mTextviewSaveCount = finder.castView(view, R.id.textview_save_count, "field 'mTextviewSaveCount'");
    view = finder.findOptionalView(source, R.id.textview_views_count, null);
    target.mTextviewViewsCount = finder.castView(view, R.id.textview_views_count, "field 'mTextviewViewsCount'");
    view = finder.findOptionalView(source, R.id.swipe_refresh_layout, null);
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    // The edit-dates button gets no field, only a listener that calls the same onClick as the
    // title.
    view = finder.findRequiredView(source, R.id.btn_edit_dates, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the six fields are cleared; the click listeners stay attached to their views.
    target.mChart = null;
    target.mTitle = null;
    target.mTextviewShareCount = null;
    target.mTextviewSaveCount = null;
    target.mTextviewViewsCount = null;
    target.mSwipeRefreshLayout = null;
  }
}
