package com.torradex.android.managers;

import com.torradex.android.data.model.parse.Chat;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager for save the list of chats of the user
 */
public class ChatsManager {
    public static ChatsManager INSTANCE;
    private static final String TAG = ChatsManager.class.getSimpleName();
    private List<Chat> chats;

    public ChatsManager(){
        chats = new ArrayList<Chat>();
    }

    public static ChatsManager getInstance(){
        if(INSTANCE == null){
            INSTANCE = new ChatsManager();
        }
        return  INSTANCE;
    }

    /**
     * Set the array chats of the user.
     * @param chats
     */
    public void setChats(List<Chat> chats) {
        // Keeps the given list itself, so resetChats later empties the caller's list too.
        this.chats = chats;
    }

    /**
     * Get the chats array of the user.
     * @return the chats array of the user.
     */
    public List<Chat> getChats() {
        return chats;
    }

    /**
     * Unpins the chats from the local datastore and empties the list. Returns true in every case,
     * including a null list.
     */
    public boolean resetChats() {
        if(chats != null){
            ParseObject.unpinAllInBackground(chats);
            chats.clear();
        }

        return true;
    }
}
