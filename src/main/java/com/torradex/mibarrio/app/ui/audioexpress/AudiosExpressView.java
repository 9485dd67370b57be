/*
 * Screen callbacks for the audio list: load and delete results, on top of LoadView's loading
 * hooks.
 */
package com.torradex.mibarrio.app.ui.audioexpress;

import com.torradex.android.views.LoadView;

public interface AudiosExpressView extends LoadView {
    void onAudiosLoaded(boolean result);
    void onAudioDeleted(boolean result);
}
