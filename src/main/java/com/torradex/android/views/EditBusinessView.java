/*
 * Each photo change callback passes a success flag together with a possible ParseException.
 */
package com.torradex.android.views;

import com.parse.ParseException;

public interface EditBusinessView extends LoadView{
    void onBannerPhotoChanged(boolean b, ParseException e);

    void onProfilePhotoChanged(boolean b, ParseException e);
}
