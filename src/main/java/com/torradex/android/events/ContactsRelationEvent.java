/*
 * Reports a contacts query outcome through ParseEvent, carrying UsersRelation records.
 */
package com.torradex.android.events;

import com.torradex.android.data.model.parse.UsersRelation;

import java.util.ArrayList;
import java.util.List;

public class ContactsRelationEvent extends ParseEvent {
    /**
     * Defaults to an empty list, so the event still yields an iterable list when setContacts is
     * never called.
     */
    List<UsersRelation> contacts = new ArrayList<>();

    public ContactsRelationEvent(boolean result) {
        super(result);
    }

    public List<UsersRelation> getContacts() {
        return contacts;
    }

    public void setContacts(List<UsersRelation> contacts) {
        this.contacts = contacts;
    }
}
