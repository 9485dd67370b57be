/*
 * Callbacks a payments screen gets from loads, saves and errors, on top of the LoadView loading
 * hooks.
 */
package com.torradex.mibarrio.app.ui.payments;

import com.torradex.android.views.LoadView;
import com.parse.ParseException;

public interface PaymentsView extends LoadView {
    void onPaymentsPackLoad(boolean success);

    public void onParseError(ParseException exception);
    public void onPaymentsSaved(boolean success);
}
