/*
 * Lets a caller receive the ContactsRequestRelationEvent once contact requests load.
 */
package com.torradex.android.callback;

import com.torradex.android.events.ContactsRequestRelationEvent;

public interface ContactLoadedRequestCallback {
    void onRequestContactLoaded(ContactsRequestRelationEvent result);
}
