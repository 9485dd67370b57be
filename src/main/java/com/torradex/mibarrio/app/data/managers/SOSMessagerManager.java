/*
 * Looks up a User_post object on Parse by the object id of the given UserPost, using one shared
 * instance that getInstance creates on first use. The fetched object reaches the caller only
 * through the supplied callback.
 */
package com.torradex.mibarrio.app.data.managers;

import com.torradex.android.data.model.parse.UserPost;
import com.parse.GetCallback;
import com.parse.ParseObject;
import com.parse.ParseQuery;

public class SOSMessagerManager {

    public static SOSMessagerManager INSTANCE;

    public static SOSMessagerManager getInstance() {

        if(INSTANCE == null) {
            INSTANCE = new SOSMessagerManager();
        }

        return INSTANCE;

    }

    public void sendMessage(UserPost userPost, GetCallback<ParseObject> getCallback) {

        // A null post throws NullPointerException before any query is built.
        if(userPost == null) {
            throw  new NullPointerException("Error exception: " +
                    UserPost.class.getSimpleName() + " null");
        }

        ParseQuery<ParseObject> query = ParseQuery.getQuery("User_post");
        query.getInBackground(userPost.getObjectId(), getCallback);

    }
}
