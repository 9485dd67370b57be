package com.torradex.mibarrio.app.data.task;

import android.content.Context;
import android.os.AsyncTask;

import com.torradex.android.bus.BusProvider;
import com.torradex.mibarrio.app.events.TutorialMainEvent;

import java.util.Arrays;
import java.util.List;

/**
 * Reads the titles of one tutorial section (an R.array.sections_tutorial_* id) and posts them as a
 * TutorialMainEvent. Row i of the array is the row the number_section_* integers name by i.
 */
public class TutorialSectionDataTask extends AsyncTask<Integer, Void, List<String>> {

    private final Context context;

    public TutorialSectionDataTask(Context context) {
        this.context = context;
    }

    @Override
    protected List<String> doInBackground(Integer... params) {
        return Arrays.asList(context.getResources().getStringArray(params[0]));
    }

    /**
     * Not called when the task was cancelled, so a replaced load posts nothing.
     */
    @Override
    protected void onPostExecute(List<String> sections) {
        TutorialMainEvent event = new TutorialMainEvent(sections.size() > 0);
        event.setSections(sections);
        BusProvider.get().post(event);
    }
}
