/*
 * Mediates between an AlertHomeView and two interactors built from that same view. sendingSOSAlarm
 * and sendMessage update the view before executing the matching interactor. Results come back as
 * bus events to the Subscribe methods, which forward them to the view. Events arrive only between
 * onResume and onPause, which register and unregister this presenter on the shared bus.
 */
package com.torradex.mibarrio.app.ui.alerthome;

import com.torradex.android.bus.BusProvider;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.mibarrio.app.events.SOSEvent;
import com.torradex.mibarrio.app.events.SOSMessageEvent;
import com.torradex.mibarrio.app.interactor.HomeAlertInteractor;
import com.torradex.mibarrio.app.interactor.HomeMessagerInteractor;
import com.squareup.otto.Subscribe;

public class AlertHomePresenter {

    private static final String TAG = AlertHomePresenter.class.getSimpleName();
    private AlertHomeView view;
    private HomeAlertInteractor sosHomeInteractor;
    private HomeMessagerInteractor messagerInteractor;

    public AlertHomePresenter(final AlertHomeView view) {
        this.view = view;
        sosHomeInteractor = new HomeAlertInteractor(view);
        messagerInteractor = new HomeMessagerInteractor(view);
    }


    public void onResume() {
        BusProvider.get().register(this);
    }

    public void onPause() {
        BusProvider.get().unregister(this);
    }

    public void sendingSOSAlarm(final UserPost alert) {
        // The view switches to its sending state and starts the siren before the alert is handed
        // to the interactor and executed.
        view.sendingAlarm();
        view.playSoundAlarm();
        sosHomeInteractor.setSOSAlert(alert);
        sosHomeInteractor.execute();
    }

    public void sendMessage(final UserPost alert) {
        view.sendingMessage();
        messagerInteractor.setSOSAlert(alert);
        messagerInteractor.execute();
    }

    @Subscribe
    public void onAlarmSent(SOSEvent setEvent) {
        view.onAlarmSent(setEvent);
    }

    public void standByAlarm() {
        // The pending send is cancelled first; then the siren stops and the view enters stand-by.
        sosHomeInteractor.cancel();
        view.stopSoundAlarm();
        view.onStanbyAlarm();
    }


    @Subscribe
    public void onMessageSent(SOSMessageEvent setEvent) {
        view.onMessageSent();
    }

    public void stopAlarm() {
        view.onStopAlarm(false);
    }
}
