/*
 * Links a TutorialMainView to a TutorialSectionInteractor. loadDataSection shows loading, sets the
 * section and executes the interactor. The resulting TutorialMainEvent comes back over the Otto
 * bus to isTutorialListLoaded, which hides loading and forwards the event to the view. Delivery
 * needs the presenter to be registered, which onResume does and onPause undoes, so those calls
 * must alternate.
 */
package com.torradex.mibarrio.app.ui.about;

import android.content.Context;

import com.torradex.android.bus.BusProvider;
import com.torradex.mibarrio.app.events.TutorialMainEvent;
import com.torradex.mibarrio.app.interactor.TutorialSectionInteractor;
import com.squareup.otto.Subscribe;

public class TutorialPresenter {



    private static final String TAG = TutorialPresenter.class.getSimpleName();
    private final TutorialSectionInteractor interactor;
    private Context context;
    private TutorialMainView view;

    public TutorialPresenter(Context context, TutorialMainView view) {
        this.view = view;
        this.context = context;
        interactor = new TutorialSectionInteractor(view);
    }


    public void onResume() {
        BusProvider.get().register(this);
    }

    public void onPause() {
        BusProvider.get().unregister(this);
    }

    private void showLoading() {
        view.onLoading();
    }

    private void hideLoading() {
        view.onHideLoading();
    }


    /**
     * Otto routes any posted TutorialMainEvent here by parameter type, but only while the
     * presenter is registered.
     */
    @Subscribe
    public void isTutorialListLoaded(TutorialMainEvent event) {
        hideLoading();
        view.onLoadTutorialMainData(event);
    }


    public void loadDataSection(int section) {
        showLoading();
        interactor.setSection(context, section);
        interactor.execute();
    }
}
