/*
 * Reports the outcome of loading contact requests, carrying UsersRelation records behind getter
 * and setter names that differ from the field name.
 */
package com.torradex.android.events;

import com.torradex.android.data.model.parse.UsersRelation;

import java.util.ArrayList;
import java.util.List;

public class ContactsRequestRelationEvent extends ParseEvent {
    /**
     * Empty by default; getRelationRequestContacts returns this same list instance, not a copy.
     */
    List<UsersRelation> usersRelationsRequests = new ArrayList<>();

    public ContactsRequestRelationEvent(boolean result) {
        super(result);
    }

    public List<UsersRelation> getRelationRequestContacts() {
        return usersRelationsRequests;
    }

    public void setRelationRequestContacts(List<UsersRelation> contacts) {
        this.usersRelationsRequests = contacts;
    }
}
