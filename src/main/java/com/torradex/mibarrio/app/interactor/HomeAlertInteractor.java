/*
 * Sends an SOS alert post to Parse and reports the outcome as SOSEvent messages on the event bus.
 * setSOSAlert must be called before execute; execute stamps the post with the current user and the
 * SOS category, then saves it in the background. The view handed in is only stored.
 */
package com.torradex.mibarrio.app.interactor;

import com.torradex.android.bus.BusProvider;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.data.managers.CategoriesManager;
import com.torradex.mibarrio.app.events.SOSEvent;
import com.torradex.mibarrio.app.ui.alerthome.AlertHomeView;
import com.parse.ParseException;
import com.parse.SaveCallback;

public class HomeAlertInteractor implements Interactor {
    public final static String TAG =HomeAlertInteractor.class.getSimpleName();

    private UserPost alert;

    private final AlertHomeView view;

    public HomeAlertInteractor(AlertHomeView view){
        this.view=view;
    }

    @Override
    public void execute() {
        LogD.d(TAG, "Sending alarm to server...");
        // The user and category are set on each run, overwriting whatever the post held before.
        alert.setUserInfo(UserManager.getInstance().getUserInfo());
        alert.setAlertCategory(CategoriesManager.getInstance().getCategorySOS());
        alert.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    BusProvider.get().post(new SOSEvent("OK"));
                } else {
                    e.printStackTrace();
                    BusProvider.get().post(new SOSEvent("KO"));
                    // After a failed save "KO" is already posted, and saveEventually then retries;
                    // a later "OK" or "KO" may follow, so subscribers can get two events for one
                    // alert.
                    alert.saveEventually(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if(e==null){
                                BusProvider.get().post(new SOSEvent("OK"));
                            }else{
                                e.printStackTrace();
                                BusProvider.get().post(new SOSEvent("KO"));
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void cancel() {
        //can't cancel task
    }

    public void setSOSAlert(UserPost alert){
        this.alert=alert;
    }
}
