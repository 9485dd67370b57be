/*
 * Sends the comment of an SOS alert post to the server and reports the outcome as SOSMessageEvent
 * messages on the event bus. SOSMessagerManager resolves the alert into a ParseObject; the post's
 * comment is then copied onto that object and saved in the background. setSOSAlert must be called
 * before execute.
 */
package com.torradex.mibarrio.app.interactor;

import android.widget.Toast;

import com.torradex.android.bus.BusProvider;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.App;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.data.managers.SOSMessagerManager;
import com.torradex.mibarrio.app.data.model.SOSSent;
import com.torradex.mibarrio.app.events.SOSMessageEvent;
import com.torradex.mibarrio.app.ui.alerthome.AlertHomeView;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;

public class HomeMessagerInteractor implements Interactor {
    private final static String TAG = HomeMessagerInteractor.class.getSimpleName();
    private UserPost alert;
    private String message;
    private AlertHomeView view;

    public HomeMessagerInteractor(AlertHomeView view) {
        this.view = view;
    }

    /**
     * This constructor leaves the view null; execute does not use it.
     */
    public HomeMessagerInteractor() {
    }

    public void setMessage(String message){
        this.message=message;
    }

    @Override
    public void execute() {
        LogD.d(TAG, "Sending message to server...");
        SOSMessagerManager.getInstance().sendMessage(alert, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject alertObject, ParseException e) {
                if (e == null) {
                    // The comment is read from the alert when the lookup returns, so changes made
                    // to the alert before then are included.
                    alertObject.put(SOSSent.COMMENT,alert.getComment());
                    alertObject.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                LogD.d(TAG, "Message sent!!!");
                                // On success a confirmation toast is shown with the application
                                // context and "OK" is posted; a failed lookup or a failed save
                                // posts "KO" instead.
                                Toast.makeText(App.getApplication(), App.getApplication().getString(R.string.text_message_sent), Toast.LENGTH_SHORT).show();
                                BusProvider.get().post(new SOSMessageEvent("OK"));
                            } else {
                                BusProvider.get().post(new SOSMessageEvent("KO"));
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    BusProvider.get().post(new SOSMessageEvent("KO"));
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void cancel() {
        // can't cancel task

    }

    public void setSOSAlert(UserPost alert) {
        this.alert = alert;
    }

}
