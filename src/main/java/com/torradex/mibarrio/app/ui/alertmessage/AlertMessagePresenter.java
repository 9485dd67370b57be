/*
 * Sends an SOS alert post through an interactor and relays completion to the view. sendMessage
 * tells the view that sending has begun, then gives the post to the interactor and runs it. A
 * SOSMessageEvent on the Otto bus calls view.onMessageSent, but only while the presenter is
 * registered, between onResume and onPause.
 */
package com.torradex.mibarrio.app.ui.alertmessage;

import com.torradex.android.bus.BusProvider;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.mibarrio.app.events.SOSMessageEvent;
import com.torradex.mibarrio.app.interactor.HomeMessagerInteractor;
import com.squareup.otto.Subscribe;

public class AlertMessagePresenter {

	private AlertMessageView view;
	private HomeMessagerInteractor messagerInteractor;

	public AlertMessagePresenter(AlertMessageView view) {
		this.view = view;
		messagerInteractor = new HomeMessagerInteractor();

	}

	public void onResume() {
		BusProvider.get().register(this);
	}

	public void onPause() {
		BusProvider.get().unregister(this);
	}

	public void sendMessage(UserPost alert) {
		view.sendingMessage();
		messagerInteractor.setSOSAlert(alert);
		messagerInteractor.execute();
	}

	@Subscribe
	public void onMessageSent(SOSMessageEvent event) {
		view.onMessageSent();
	}

}
