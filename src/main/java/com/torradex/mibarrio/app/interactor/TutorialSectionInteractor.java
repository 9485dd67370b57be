/*
 * Loads a tutorial section in the background for a tutorial view, showing the view's loading state
 * while it runs. setSection must give the context and section before execute; cancel hides loading
 * and stops the task.
 */
package com.torradex.mibarrio.app.interactor;

import android.content.Context;

import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.data.task.TutorialSectionDataTask;
import com.torradex.mibarrio.app.ui.about.TutorialMainView;

public class TutorialSectionInteractor implements Interactor {
    public final static String TAG = TutorialSectionInteractor.class.getSimpleName();
    private int section=0;

    private final TutorialMainView view;
    private Context context;
    private TutorialSectionDataTask dataTask;

    public TutorialSectionInteractor(TutorialMainView view){
        this.view=view;
    }

    public void setSection(Context context, int section){
        this.context=context;
        this.section=section;
    }

    @Override
    public void execute() {
        LogD.d(TAG, "Load section: "+section);
        view.onLoading();
        // Any earlier task is cancelled and a new one is built on each run, so only the most
        // recently requested section keeps loading.
        if(dataTask!=null){
            dataTask.cancel(true);
        }

        dataTask=new TutorialSectionDataTask(this.context);
        dataTask.execute(section);
    }

    @Override
    public void cancel() {
        view.onHideLoading();
        if(dataTask!=null){
            dataTask.cancel(true);
        }
    }
}
