/*
 * Builds and launches Intents for browsing, sharing plain text, composing email and opening
 * activities with no animation or with given transition animations. The share and email paths wrap
 * their Intent in a system chooser titled by the caller. The shorter sendEmail overloads pass null
 * for each missing part down to the five-argument form.
 */
package com.torradex.android.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {

    /**
     * Any exception from startActivity, such as when no app can handle the URI, is caught and
     * reported as false.
     */
    public static boolean openUrl(Context context, String url) {
        final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        boolean success = true;
        try {
            context.startActivity(browserIntent);
        } catch (Exception ex) {
            success = false;
        }
        return success;
    }

    public static void showShareDialog(Context context, String dialogTitle, Intent intent) {
        context.startActivity(Intent.createChooser(intent, dialogTitle));
    }

    public static Intent getSharePlainTextIntent(String header, String body) {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        // A null header leaves EXTRA_SUBJECT unset, while the body is put even when null.
        if (header != null) {
            i.putExtra(android.content.Intent.EXTRA_SUBJECT, header);
        }
        i.putExtra(android.content.Intent.EXTRA_TEXT, body);
        return i;
    }

    public static void showSharePlainText(Context context, String dialogTitle, String header, String body) {
        showShareDialog(context, dialogTitle, getSharePlainTextIntent(header, body));
    }

    public static void sendEmail(Context context, String receiver) {
        sendEmail(context, receiver, null);
    }

    public static void sendEmail(Context context, String receiver, String title) {
        sendEmail(context, receiver, title, null);
    }

    public static void sendEmail(Context context, String receiver, String title, String subject) {
        sendEmail(context, receiver, title, subject, null);
    }

    public static void sendEmail(Context context, String receiver, String title, String subject, String message) {
        // The mailto URI carries only the receiver; subject and message travel as extras and are
        // null when a shorter overload is used.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", receiver, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
        context.startActivity(Intent.createChooser(emailIntent, title));
    }

    public static void startActivity(Activity act, Class<?> classToLaunch) {
        Intent i = new Intent(act, classToLaunch);
        act.startActivity(i);
        // Zero for both resources, applied right after startActivity, replaces the default
        // transition with none.
        act.overridePendingTransition(0, 0);
    }

    public static void startActivity(Activity act, Class<?> classToLaunch, int animEnter, int animOut) {
        Intent i = new Intent(act, classToLaunch);
        act.startActivity(i);
        act.overridePendingTransition(animEnter, animOut);
    }

    public static void startActivityForResult(Activity act, Class<?> classToLaunch, int requestCode, int animEnter, int animOut) {
        Intent i = new Intent(act, classToLaunch);
        // requestCode comes back to this Activity's onActivityResult so the caller can tell which
        // launch returned.
        act.startActivityForResult(i, requestCode);
        act.overridePendingTransition(animEnter, animOut);
    }
}
