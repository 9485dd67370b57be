/*
 * Reports a statistics query outcome through ParseEvent, carrying PostStatistic records.
 */
package com.torradex.android.events;

import com.torradex.android.data.model.parse.PostStatistic;

import java.util.ArrayList;
import java.util.List;

public class StatisticsEvent extends ParseEvent {
    /**
     * Empty by default; setPostStatistics replaces the reference rather than adding to it.
     */
    List<PostStatistic> postStatistics = new ArrayList<>();

    public List<PostStatistic> getPostStatistics() {
        return postStatistics;
    }

    public void setPostStatistics(List<PostStatistic> postStatistics) {
        this.postStatistics = postStatistics;
    }

    public StatisticsEvent(boolean result) {
        super(result);
    }
}
