package com.torradex.mibarrio.app.data.managers;

import com.torradex.android.bus.BusProvider;
import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.data.model.PeoplePost;
import com.torradex.mibarrio.app.events.SOSSentEvent;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.List;

/**
 * Fetches and keeps the SOS posts sent by the current user, shared through one lazily created
 * instance.
 */
public class SOSSentManager {

    private static final String TAG = SOSSentManager.class.getSimpleName();

    public static SOSSentManager INSTANCE;

    public static SOSSentManager getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new SOSSentManager();
        }
        return INSTANCE;
    }

    //Almacena los SOS enviados del servidor Parse.
    private List<PeoplePost> sosSents;

    /**
     * Almacena los SOS enviados del servidor Parse.
     * @return List<PeoplePost>
     */
    public List<PeoplePost> getSosSents() {
        return sosSents;
    }

    /**
     * Seta los SOS enviados del servidor Parse.
     * @param sosSents List<PeoplePost>
     */
    public void setSosSents(List<PeoplePost> sosSents) {
        this.sosSents = sosSents;
    }

    /**
     * Obtenemos los SOS enviados por el usuario actual<p/>
     */
    public void getSOSSentPosted() {
        ParseQuery<PeoplePost> query = ParseQuery.getQuery("People_post");
        // Matches the alarms, type 0 posts in the SOS category, sent by the current user.
        // SOSAudioManager uses type 1 with the SOS category on the same People_post class.
        query.whereEqualTo("type", 0);
        query.whereEqualTo("senderinfo", UserManager.getInstance().getUserInfo());
        query.whereEqualTo("category", CategoriesManager.getInstance().getCategorySOS());
        query.findInBackground(new FindCallback<PeoplePost>() {
            @Override
            public void done(List<PeoplePost> result, ParseException e) {
                if(e == null) {
                    // sosSents is replaced only for a non-empty result. An empty or null result
                    // and an error all post SOSSentEvent(false), leaving the previous list in
                    // place.
                    if(result != null &&
                            result.size() > 0) {

                        sosSents = result;
                        LogD.d(TAG, "SIze SOS sent: " + result.size());
                        BusProvider.get().post(new SOSSentEvent(true));

                    } else {
                        LogD.d(TAG, "SOS Sent nof found");
                        BusProvider.get().post(new SOSSentEvent(false));
                    }
                } else {

                    LogD.d(TAG, "ERROR:  " + e.getMessage());
                    e.printStackTrace();
                    BusProvider.get().post(new SOSSentEvent(false));
                }
            }
        });
    }

}
