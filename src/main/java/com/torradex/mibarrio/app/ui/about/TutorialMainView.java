/*
 * Contract the presenter calls: section data arrives through onLoadTutorialMainData, and the
 * loading callbacks come from AtomicView.
 */
package com.torradex.mibarrio.app.ui.about;

import com.torradex.android.views.AtomicView;
import com.torradex.mibarrio.app.events.TutorialMainEvent;

public interface TutorialMainView extends AtomicView {

    void onLoadTutorialMainData(TutorialMainEvent result);
}
