/*
 * Loading callbacks plus delivery of save statistics as a StatisticsEvent.
 */
package com.torradex.android.views;

import com.torradex.android.events.StatisticsEvent;

public interface SaveStatisticsView extends LoadView {

    void onSaveStatisticsLoaded(StatisticsEvent statisticsEvent);
}
