/*
 * Carries a tutorial section's titles over the bus; the result flag says whether any were read.
 */
package com.torradex.mibarrio.app.events;

import com.torradex.android.events.ParseEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The titles of one tutorial section, as loaded by TutorialSectionDataTask.
 */
public class TutorialMainEvent extends ParseEvent {
    private List<String> sections = new ArrayList<>();

    public TutorialMainEvent(boolean result) {
        super(result);
    }

    public List<String> getSections() {
        return sections;
    }

    /**
     * Replaces the starting empty list with the given one, which may be null.
     */
    public void setSections(List<String> sections) {
        this.sections = sections;
    }
}
