/*
 * Callbacks a notices screen receives: loading state from LoadView, loaded notices, and Parse
 * errors.
 */
package com.torradex.mibarrio.app.ui.home;

import com.torradex.android.events.NoticeEvent;
import com.torradex.android.views.LoadView;
import com.parse.ParseException;

public interface NoticesView extends LoadView {
    void onNoticesLoaded(NoticeEvent noticesEvent);
    void onParseError(ParseException e);
}
