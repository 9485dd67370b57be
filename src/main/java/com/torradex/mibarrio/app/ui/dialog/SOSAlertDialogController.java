package com.torradex.mibarrio.app.ui.dialog;

import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;
import com.parse.ParseException;

/**
 * Clase para mostrar diálogos de alerta y de error
 */
public class SOSAlertDialogController {


    /**
     * Tag used for the log line written by showError.
     */
    private static final String TAG = SOSAlertDialogController.class.getSimpleName();

    /**
     * Only the last dialog shown is tracked, so each call replaces it.
     */
    private static MaterialDialog dialog;
    static MaterialDialog.Builder builder;

    /**
     * Método para mostrar un mensaje mediante un diálogo de alerta
     *
     * @param activity, title content, callback if there s a callback
     *
     */

    public static void showAlertDialog(Context activity, String title, String content, MaterialDialog.ButtonCallback callback) {
        // Dismissing first keeps at most one alert from this class on screen.
        if (dialog != null) dialog.dismiss();

        builder = new MaterialDialog.Builder(activity);
        builder.title(title);
        builder.titleColor(activity.getResources().getColor(R.color.accent));
        builder.positiveText(activity.getString(android.R.string.ok));
        builder.positiveColor(activity.getResources().getColor(R.color.accent));
        builder.negativeText(activity.getString(android.R.string.cancel));
        builder.negativeColor(activity.getResources().getColor(R.color.primary_text));
        builder.content(content);
        builder.theme(Theme.LIGHT);
        // Back press and outside taps don't close it, so a button press is needed.
        builder.cancelable(false);
        // With a null callback, no button handler is set.
        if (callback != null) {
            builder.callback(callback);
        }
        dialog = builder.build();
        final MaterialDialog shown = dialog;
        shown.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (dialog == shown) {
                    dialog = null;
                    builder = null;
                }
            }
        });
        dialog.show();
    }

    /**
     * Método para mostrar el diálogo de error de parse
     * @param activity, el contexto en el que estamos
     *        e, la excepción generada por parse en cada operativa
     * @param callback si el suario pulsa los botones....
     */

    public static void showError(Context activity, ParseException e, MaterialDialog.ButtonCallback callback) {
        // Built and logged before mapping, so the log always has the raw code and message.
        String msg = "Code: " + e.getCode() + ". " + e.getMessage();
        LogD.d(TAG, msg);

        // Only these three codes map to resource strings; any other code shows "Code: N. message"
        // as is.
        if (e.getCode() == ParseException.CONNECTION_FAILED)
            msg = activity.getString(R.string.error_connection);
        else if (e.getCode() == ParseException.INVALID_EMAIL_ADDRESS)
            msg = activity.getString(R.string.error_email_not_found);
        else if (e.getCode() == ParseException.OBJECT_NOT_FOUND)
            msg = activity.getString(R.string.error_user_not_found);

        showAlertDialog(activity, "Error", msg, callback);
    }
}
