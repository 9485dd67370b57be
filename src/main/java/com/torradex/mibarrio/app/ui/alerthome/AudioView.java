/*
 * Callbacks a presenter uses to report recording events to its screen; the presenters shown call
 * only onRecordStart and onRecordStop.
 */
package com.torradex.mibarrio.app.ui.alerthome;

import com.torradex.mibarrio.app.data.model.AudioData;

public interface AudioView {
    void onAudioRecordFinished();

    void onPlayAudio();

    void onStopAudio();

    void onSentAudio();

    void onRecordStart();

    void onRecordStop(AudioData audio);

    void onRecordingError();

    void onRecordSaveError();
}
