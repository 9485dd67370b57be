/*
 * Callback interface that the audio player screen implements.
 */
package com.torradex.mibarrio.app.ui.alerthome;

public interface AudioPlayerView {
    void onStopped();
}
