/*
 * Callbacks the presenter uses to hand sent-SOS results and deletion outcomes to the screen,
 * alongside the loading calls from LoadView.
 */
package com.torradex.mibarrio.app.ui.sossent;

import com.torradex.android.views.LoadView;
import com.torradex.mibarrio.app.events.SOSSentEvent;

public interface SOSSentView extends LoadView {

    public void onSOSSentLoaded(SOSSentEvent pResult);

    public void onSOSSentDeleted(boolean pResult);
}
