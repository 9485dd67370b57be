package com.torradex.mibarrio.app.data.config;

import com.torradex.mibarrio.app.App;
import com.torradex.mibarrio.app.R;
import com.parse.Parse;
import com.parse.ParseInstallation;

/**
 * Connects Parse to the server named in backend.xml, with the local datastore on, and saves this
 * device's installation so that push can reach it.
 */
public class MiBarrioInitializerApp {

    /**
     * Must run after the Parse subclasses are registered and before any Parse call.
     */
    public static void initServerData(App app) {
        Parse.initialize(new Parse.Configuration.Builder(app)
                .applicationId(app.getString(R.string.parse_application_id))
                .clientKey(app.getString(R.string.parse_client_key))
                .server(app.getString(R.string.parse_server_url))
                .enableLocalDataStore()
                .build());

        ParseInstallation.getCurrentInstallation().saveInBackground();
    }
}
