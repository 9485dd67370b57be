/*
 * Holds the audio player view and context, and registers with the app's event bus from onResume
 * until onPause. The two calls must come in pairs.
 */
package com.torradex.mibarrio.app.ui.alerthome;

import android.content.Context;

import com.torradex.android.bus.BusProvider;

public class AudioPlayerPresenter {

    private static final String TAG = AudioPlayerPresenter.class.getSimpleName();
    private AudioPlayerView view;
    private Context context;

    public AudioPlayerPresenter(Context context, AudioPlayerView view) {
        this.view = view;
        this.context = context;
    }

    public void onResume() {
        BusProvider.get().register(this);
    }


    public void onPause() {
        BusProvider.get().unregister(this);
    }


}
