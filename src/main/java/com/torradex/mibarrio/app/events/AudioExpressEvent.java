package com.torradex.mibarrio.app.events;

import com.torradex.android.events.ParseEvent;

/**
 * Outcome of loading the audio posts; the list itself stays in SOSAudioManager.
 */
public class AudioExpressEvent extends ParseEvent {

    public AudioExpressEvent(boolean result) {
        super(result);
    }
}
