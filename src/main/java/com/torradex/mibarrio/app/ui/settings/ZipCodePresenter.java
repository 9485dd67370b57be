/*
 * Connects a zipcode view to the data layer. Searches and loads go through the interactor or the
 * singleton ZipcodeManager, and results reach the view through onZipcodeLoaded, which hides the
 * loading state and passes on the zipcode list. Otto only calls that handler for a posted
 * ZipcodeEvent while the presenter is registered, between onResume and onPause.
 */
package com.torradex.mibarrio.app.ui.settings;

import com.torradex.android.bus.BusProvider;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.events.ZipcodeEvent;
import com.torradex.android.interactors.ZipcodeInteractor;
import com.torradex.android.managers.ZipcodeManager;
import com.torradex.android.views.ZipcodeView;
import com.squareup.otto.Subscribe;

public class ZipCodePresenter {

    private ZipcodeInteractor interactor;
    private ZipcodeView view;


    public ZipCodePresenter(ZipcodeView view) {
        this.view = view;
        interactor = new ZipcodeInteractor(view);
    }

    public void onResume() {
        BusProvider.get().register(this);
    }

    public void onPause() {
        BusProvider.get().unregister(this);
    }

    public void searchZipcode(String zip, String countryText,
                               ZipcodeInteractor.ZipCodeRequestCallback cb) {
        // The loading state is shown before the request starts; onZipcodeLoaded is the one place
        // in this class that hides it.
        view.onLoading();
        interactor.makeRequest(zip, countryText, cb);
    }

    @Subscribe
    public void onZipcodeLoaded(ZipcodeEvent event) {
        view.onHideLoading();
        view.onZipCodeLoaded(event.getZipCodes());
    }

    public void loadZipcodes(Userinfo userinfo) {
        interactor.loadZipCodes(userinfo);
    }

    public void loadZipcodesRelation(Userinfo userinfo) {
        ZipcodeManager.getInstance().updateZipcodes(userinfo, new ZipcodeManager.UpdateZipcodeCallback() {
            @Override
            public void onFinish() {
                // The handler is called directly here rather than through the bus, so the view is
                // updated even while the presenter is unregistered.
                onZipcodeLoaded(new ZipcodeEvent(ZipcodeManager.getInstance().getUserZipcodes()));
            }
        });
    }
}
