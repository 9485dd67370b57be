/*
 * Lazily created singleton holding one sender and one receiver Userinfo; both start null and are
 * plain fields read and written through getters and setters with no validation.
 */
package com.torradex.mibarrio.app.data.managers;

import com.torradex.android.data.model.Userinfo;

public class ContactsManager {
    private static final String TAG = ContactsManager.class.getSimpleName();

    public static ContactsManager INSTANCE;

    /**
     * Setting one side never changes the other; each value stays until it is overwritten.
     */
    private Userinfo sender;
    private Userinfo receiver;

    public static ContactsManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ContactsManager();
        }
        return INSTANCE;
    }


    public Userinfo getSender() {
        return sender;
    }

    public void setSender(Userinfo sender) {
        this.sender = sender;
    }

    public Userinfo getReceiver() {
        return receiver;
    }

    public void setReceiver(Userinfo receiver) {
        this.receiver = receiver;
    }
}
