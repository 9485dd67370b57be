/*
 * Loading callbacks plus delivery of view statistics as a StatisticsEvent.
 */
package com.torradex.android.views;

import com.torradex.android.events.StatisticsEvent;

public interface ViewedStatisticsView extends LoadView {
    void onViewedStatisticsLoaded(StatisticsEvent statisticsEvent);
}
