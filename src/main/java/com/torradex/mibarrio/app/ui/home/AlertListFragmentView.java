/*
 * Callbacks a presenter uses to tell an alert list screen that alerts finished loading or that
 * Parse failed.
 */
package com.torradex.mibarrio.app.ui.home;

import com.torradex.android.views.LoadView;
import com.parse.ParseException;

public interface AlertListFragmentView extends LoadView {
    void onAlertLoaded(boolean refreshItems);

    void onParseError(ParseException e);

}
