/*
 * Loading callbacks plus delivery of share statistics as a StatisticsEvent.
 */
package com.torradex.android.views;

import com.torradex.android.events.StatisticsEvent;

public interface SharedStatisticsView extends LoadView {
    void onShareStatisticsLoaded(StatisticsEvent statisticsEvent);
}
