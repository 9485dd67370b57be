/*
 * Callback a presenter uses to tell an alert map screen that alerts finished loading.
 */
package com.torradex.mibarrio.app.ui.home;

import com.torradex.android.views.LoadView;

public interface AlertMapFragmentView extends LoadView {
    void onAlertLoaded(boolean refreshItems);
}
