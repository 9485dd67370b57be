/*
 * Hands the loaded contacts back to the caller as a ContactsRelationEvent.
 */
package com.torradex.android.callback;

import com.torradex.android.events.ContactsRelationEvent;

public interface ContactsLoadedCallback {
    void onContactLoaded(ContactsRelationEvent result);
}
