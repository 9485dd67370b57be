package com.torradex.mibarrio.app.ui.contacts;

import android.os.Bundle;

import com.torradex.android.data.model.parse.UsersRelation;
import com.torradex.android.events.ContactsRelationEvent;
import com.torradex.android.managers.ContactsRelationsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts tab of the contacts pagers: my accepted contacts (state 1), ordered and shown by their
 * custom name. Loading, refreshing and opening a contact are those of the contacts section of
 * FriendsRequestRecyclerViewFragment. Each successful load also becomes the manager's contacts,
 * which an SOS alert needs at least one of.
 */
public class ContactRecyclerViewFragment extends FriendsRequestRecyclerViewFragment {

    public static ContactRecyclerViewFragment newInstance(int section) {
        ContactRecyclerViewFragment f = new ContactRecyclerViewFragment();
        Bundle b = new Bundle();
        b.putInt(CONTACT_SECTION, section);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onContactsLoaded(ContactsRelationEvent result) {
        List<UsersRelation> accepted = new ArrayList<>();
        if (result.getContacts() != null) {
            for (UsersRelation relation : result.getContacts()) {
                if (relation.getState() == 1) {
                    accepted.add(relation);
                }
            }
        }
        // A failed load keeps the contacts from the last good one.
        if (result.isResult()) {
            ContactsRelationsManager.getInstance().setContacts(accepted);
        }
        result.setContacts(accepted);
        super.onContactsLoaded(result);
    }
}
