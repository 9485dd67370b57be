/*
 * One callback that receives a loaded business as a BusinessEvent, with no loading callbacks.
 */
package com.torradex.android.views;

import com.torradex.android.events.BusinessEvent;

public interface LoadBusinessView {

    void onLoadBusiness(BusinessEvent businessEvent);
}
