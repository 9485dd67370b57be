/*
 * Loading callbacks plus delivery of one contact's Userinfo once it is loaded.
 */
package com.torradex.android.views;

import com.torradex.android.data.model.Userinfo;

public interface ContactView extends LoadView {

    void onContactLoaded(Userinfo user);
}
