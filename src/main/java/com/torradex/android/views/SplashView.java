/*
 * Single callback that tells the splash screen whether a user is logged in.
 */
package com.torradex.android.views;

public interface SplashView {

    void onUserLogged(boolean status);
}
