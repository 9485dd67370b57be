/*
 * Runs the Parse operations behind the contact detail screen and reports loading state and results
 * to a ContactView. It reads shared state from the ContactsManager receiver, the
 * ContactsRelationsManager selected relation, the CategoriesManager SOS category and the
 * UserManager user. onResume and onPause add and remove it as a subscriber on the Otto bus, so its
 * @Subscribe methods fire only between those calls.
 */
package com.torradex.mibarrio.app.ui.contacts;

import android.content.Context;

import com.torradex.android.bus.BusProvider;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.UsersRelation;
import com.torradex.android.managers.ContactsRelationsManager;
import com.torradex.android.managers.GroupRequestManager;
import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.views.ContactView;
import com.torradex.mibarrio.app.data.managers.CategoriesManager;
import com.torradex.mibarrio.app.data.managers.ContactsManager;
import com.torradex.mibarrio.app.events.MenuCategoryEvents;
import com.parse.DeleteCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.squareup.otto.Subscribe;

public class ContactDetailPresenter {

    private static final String TAG = ContactDetailPresenter.class.getSimpleName();
    private ContactView view;
    private Context context;


    public ContactDetailPresenter(Context context, ContactView view) {
        this.view = view;
        this.context = context;
    }


    public void onResume() {
        BusProvider.get().register(this);
    }

    public void onPause() {
        BusProvider.get().unregister(this);
    }


    private void showLoading() {
        view.onLoading();

    }

    private void hideLoading() {
        view.onHideLoading();
    }


    /**
     * Posted Userinfo events end the loading state and are handed to the view to redraw the
     * contact.
     */
    @Subscribe
    public void isContactLoaded(Userinfo userinfo) {
        hideLoading();
        view.onContactLoaded(userinfo);
    }

    /**
     * The result arrives later as a MenuCategoryEvents on isCategoryLoaded, which only logs it.
     */
    public void loadCategory() {
        CategoriesManager.getInstance().loadCategories();
    }

    @Subscribe
    public void isCategoryLoaded(MenuCategoryEvents menuCategoryEvents) {
        LogD.d(TAG, "Category loaded: " + menuCategoryEvents.isResult());

    }

    /**
     * Builds a new relation with the current user as sender, the ContactsManager receiver as
     * receiver, state 0 and channel "sos_contact". The custom name is copied from the receiver, so
     * the caller sets it there first; the save result goes to saveCallback.
     */
    public void saveContactRelation(SaveCallback saveCallback) {
        showLoading();
        UsersRelation usersRelation = new UsersRelation();
        usersRelation.setReceiver(ContactsManager.getInstance().getReceiver());
        usersRelation.setSender(UserManager.getInstance().getUserInfo());
        usersRelation.setCustomName(ContactsManager.getInstance().getReceiver().getCustomName());
        usersRelation.setState(0);
        usersRelation.setMenuCategory(CategoriesManager.getInstance().getCategorySOS());
        usersRelation.setChannel("sos_contact");
        usersRelation.saveInBackground(saveCallback);
    }


    /**
     * customName is the new custom name, written onto the selected relation before it is saved.
     */
    public void updateRelation(String customName, SaveCallback saveCallback) {
        // The name is written onto the selected relation in memory before the save, so it stays
        // changed locally even if the save fails.
        showLoading();
        ContactsRelationsManager.getInstance().getSelectedRelation().setCustomName(customName);
        ContactsRelationsManager.getInstance().getSelectedRelation().saveInBackground(saveCallback);
    }


    /**
     * Deletes the selected relation and, in parallel, looks up the inverse relation with sender
     * and receiver swapped. For example, a selected relation A→B leads to a query for B→A. Only
     * the first delete's outcome reaches deleteCallback.
     */
    public void deleteRelation(DeleteCallback deleteCallback) {
        showLoading();

        /**
         * Delete relation between contact and user
         */
        ContactsRelationsManager.getInstance().getSelectedRelation().deleteInBackground(deleteCallback);

        // delete the inverse relation User - Contact
        // When the user delete the contact should delete the inversed relation contact - user
        ParseQuery<UsersRelation> query = ParseQuery.getQuery(UsersRelation.class);
        query.whereEqualTo("sender", ContactsRelationsManager.getInstance().getSelectedRelation().getReceiver());
        query.whereEqualTo("receiver", ContactsRelationsManager.getInstance().getSelectedRelation().getSender());
        query.getFirstInBackground(new GetCallback<UsersRelation>() {
            @Override
            public void done(final UsersRelation object, ParseException e) {

                // getFirstInBackground reports an error when no row matches, which is logged here
                // as the inverse relation not being found.
                if (e == null) {
                    object.deleteInBackground(new DeleteCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e != null) {
                                // When the immediate delete fails, deleteEventually retries it
                                // later once Parse has a connection.
                                object.deleteEventually(new DeleteCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if (e != null) {
                                            e.printStackTrace();
                                            LogD.e(TAG, "Error when delete eventually");
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                LogD.d(TAG, "Delete inverse relation OK");
                            }

                        }
                    });
                } else {
                    LogD.d(TAG, "Inverse relation not found!! Delete not possible");
                }
            }
        });
    }


    /**
     * The SOS category's group exit is left to GroupRequestManager, which reports through
     * deleteCallback.
     */
    public void deleteFromSOSGroupByUserinfo(Userinfo userinfo, DeleteCallback deleteCallback) {
        showLoading();
        GroupRequestManager.getInstance().exitFromSOSGroup(userinfo, deleteCallback);
    }
}
