/*
 * Login result callback that passes a success flag and a possible ParseException together.
 */
package com.torradex.android.views;

import com.parse.ParseException;

public interface LoginView extends AtomicView{
    void onLogin(boolean login, ParseException e);
}
