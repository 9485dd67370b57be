/*
 * Loads the user's audio posts and drives the view's loading indicator around that load.
 * loadAudios shows loading and asks SOSAudioManager to fetch the posts from the server. The result
 * comes back as an AudioExpressEvent on the Otto bus, received only while the presenter is
 * registered between onResume and onPause. The handler then hides loading and passes the event's
 * flag to the view.
 */
package com.torradex.mibarrio.app.ui.audioexpress;

import android.content.Context;

import com.torradex.android.bus.BusProvider;
import com.torradex.mibarrio.app.data.managers.SOSAudioManager;
import com.torradex.mibarrio.app.events.AudioExpressEvent;
import com.squareup.otto.Subscribe;

public class AudioExpressPresenter {
    private final static String TAG = AudioExpressPresenter.class.getSimpleName();

	private AudiosExpressView view;
    private Context context;

	public AudioExpressPresenter(Context context, AudiosExpressView view) {
		this.view = view;
        this.context = context;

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

	@Subscribe
	public void isAudiosLoaded(AudioExpressEvent event){
        hideLoading();
        view.onAudiosLoaded(event.isResult());
	}

	public void loadAudios() {
        showLoading();
        SOSAudioManager.getInstance().getAudiosPostFromServer();
	}
}
