/*
 * Registration callbacks: a boolean success result and a separate ParseException report.
 */
package com.torradex.android.views;

import com.parse.ParseException;

public interface RegisterView extends AtomicView{

    void onException(ParseException e);

    void onUserRegister(boolean register);
}
