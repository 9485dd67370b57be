/*
 * Callbacks that deliver contact relations and pending requests as events, plus a boolean outcome
 * for deleting contacts, on top of LoadView.
 */
package com.torradex.android.views;

import com.torradex.android.events.ContactsRelationEvent;
import com.torradex.android.events.ContactsRequestRelationEvent;

public interface ContactsView extends LoadView {
    void onContactsLoaded(ContactsRelationEvent contactsRelationEvent);

    void onContactsDeleted(boolean state);

    void onRequestLoaded(ContactsRequestRelationEvent requestRelationEvent);
}
