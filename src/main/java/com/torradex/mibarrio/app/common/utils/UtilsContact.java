/*
 * Maps a contact state code, 0, 1 or 2, to a label string and a text color, and applies both to a
 * TextView. Other codes give an empty label and the color value 0, which as an ARGB int is fully
 * transparent.
 */
package com.torradex.mibarrio.app.common.utils;

import android.content.Context;
import android.widget.TextView;

import com.torradex.mibarrio.app.R;

public class UtilsContact {

    public static String getStringStateContact(Context mContext, int myState) {
        String stringState;
        switch (myState) {
            case 0:
                stringState = mContext.getString(R.string.text_state_contact_pending);
                break;
            case 1:
                stringState = mContext.getString(R.string.text_state_contact_active);
                break;
            case 2:
                stringState = mContext.getString(R.string.text_state_contact_removed);
                break;
            default:
                stringState = "";
                break;
        }
        return stringState;
    }

    /**
     * Resolves the color here, unlike SOSMapUtils, so the result is an ARGB value ready for
     * setTextColor.
     */
    public static int getColorStateContact(Context mContext, int myState) {
        int colorState;
        switch (myState) {
            case 0:
                colorState = mContext.getResources().getColor(R.color.state_pending);
                break;
            case 1:
                colorState = mContext.getResources().getColor(R.color.state_actived);
                break;
            case 2:
                colorState = mContext.getResources().getColor(R.color.state_canceled);
                break;
            default:
                colorState = 0;
                break;
        }
        return colorState;
    }

    /**
     * Both lookups use the same state code, so an unknown code leaves the view with empty text in
     * a transparent color.
     */
    public static void setViewStyleStateContact(Context mContext, int myState, TextView viewState) {
        viewState.setText(getStringStateContact(mContext, myState));
        viewState.setTextColor(getColorStateContact(mContext, myState));
    }
}
