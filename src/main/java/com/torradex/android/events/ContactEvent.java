package com.torradex.android.events;

/**
 * Posted when the user's own contacts were loaded (true) or not (false); the contacts themselves
 * stay in ContactsRelationsManager.
 */
public class ContactEvent extends ParseEvent {

    public ContactEvent(boolean result) {
        super(result);
    }
}
