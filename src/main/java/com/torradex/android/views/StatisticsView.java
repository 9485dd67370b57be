/*
 * Loading callbacks plus delivery of loaded statistics as a StatisticsEvent.
 */
package com.torradex.android.views;

import com.torradex.android.events.StatisticsEvent;

public interface StatisticsView extends LoadView {

    void onStatisticsLoaded(StatisticsEvent statisticsEvent);
}
