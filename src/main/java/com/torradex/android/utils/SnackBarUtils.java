/*
 * Shows a long-duration snackbar with custom background and text colors. The two overloads differ
 * only in taking the message as text or as a string resource id.
 */
package com.torradex.android.utils;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

public class SnackBarUtils {
    public static void showSnackMessage(Context context, View container, String message, int colorBackground, int colorText) {

        // A snackbar needs a view to attach to. With a null container nothing is shown and the
        // method returns normally.
        if (container != null) {
            Snackbar snackbar = Snackbar.make(container, message, Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            // colorBackground and colorText are color resource ids resolved through Resources, not
            // ARGB values.
            sbView.setBackgroundColor(context.getResources().getColor(colorBackground));
            // Finds the support library's message view; if it is not found, the text keeps its
            // default color.
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            if (textView != null) {
                textView.setTextColor(context.getResources().getColor(colorText));
            }
            snackbar.show();
        } else {
            new Exception("container snackbar null");
        }
    }

    public static void showSnackMessage(Context context, View container, int message, int colorBackground, int colorText) {

        if (container != null) {
            Snackbar snackbar = Snackbar.make(container, message, Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(context.getResources().getColor(colorBackground));
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            if (textView != null) {
                textView.setTextColor(context.getResources().getColor(colorText));
            }
            snackbar.show();
        } else {
            new Exception("container snackbar null");
        }
    }

}
