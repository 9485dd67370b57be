/*
 * Loading callbacks plus a ParseException report and a business registration result carried in a
 * BusinessEvent.
 */
package com.torradex.android.views;

import com.torradex.android.events.BusinessEvent;
import com.parse.ParseException;

public interface BusinessView extends AtomicView {
    void onException(ParseException e);

    void onBusinessRegister(BusinessEvent businessEvent);
}
