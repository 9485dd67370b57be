package com.torradex.android.events;

import com.torradex.android.data.model.Userinfo;

import java.util.ArrayList;
import java.util.List;

public class ContactsEvents extends ParseEvent {
    /**
     * The Userinfo list a contact search returned. It starts empty rather than null.
     */
    List<Userinfo> contacts = new ArrayList<>();

    public ContactsEvents(boolean result) {
        super(result);
    }

    public List<Userinfo> getContacts() {
        return contacts;
    }

    public void setContacts(List<Userinfo> contacts) {
        this.contacts = contacts;
    }
}
