/*
 * Keeps a cache of the signed-in user's contact relations and groups, reached through a lazily
 * created shared instance, and fills it from Parse queries on the Users_relations, Userinfo and
 * User_groups classes. Loader methods run queries in the background and report either by posting
 * events on the shared bus or through callbacks the caller supplies. Several of them also replace
 * the cached lists contacts, contactsIds, myCreatedGroups and allMyGroups, which the lookup and
 * search methods then read. contactsIds holds the ids of the loaded relations' receivers plus the
 * user's own id. It is the exclusion list for global user searches and the inclusion list for
 * searches among contacts. Relation writes move a relation's state between 0 (new request), 1
 * (accepted) and 2 (cancelled), and accepting also creates or accepts the mirrored relation in the
 * other direction.
 */
package com.torradex.android.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.Toast;

import com.torradex.android.R;
import com.torradex.android.bus.BusProvider;
import com.torradex.android.callback.ContactLoadedRequestCallback;
import com.torradex.android.callback.ContactsLoadedCallback;
import com.torradex.android.callback.CreateDualRelationCallback;
import com.torradex.android.callback.GroupLoadedCallback;
import com.torradex.android.callback.GroupsLoadedCallback;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.MenuCategories;
import com.torradex.android.data.model.parse.UserGroup;
import com.torradex.android.data.model.parse.UsersRelation;
import com.torradex.android.events.ContactEvent;
import com.torradex.android.events.ContactsEvents;
import com.torradex.android.events.ContactsRelationEvent;
import com.torradex.android.events.ContactsRequestRelationEvent;
import com.torradex.android.events.GroupEvent;
import com.torradex.android.events.GroupsEvent;
import com.torradex.android.utils.ParseUtils;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.state.ContextManager;
import com.torradex.android.views.GroupsSearchView;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class ContactsRelationsManager {

    /**
     * Returns the live list, not a copy. resetAllMyGroups clears this same object, so a caller
     * holding it sees it emptied. Each group loader replaces the field wholesale when it gets a
     * non-empty result.
     */
    public List<UserGroup> getAllMyGroups() {
        return allMyGroups;
    }

    /**
     * Replaces the list that getGroupFromAllMyGroupsCreatedAndIncluded searches. A null list makes
     * that lookup return null and makes resetAllMyGroups skip clearing.
     */
    public void setAllMyGroups(List<UserGroup> allMyGroups) {
        this.allMyGroups = allMyGroups;
    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call, so all callers that go through here share the cached lists below.
     */
    public static ContactsRelationsManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ContactsRelationsManager();
        }
        return INSTANCE;
    }

    /**
     * Returns the cached relation list itself. Both contact loaders store every relation they get,
     * in any state, so pending requests are included here. createSOSGroup builds its member list
     * from this.
     */
    public List<UsersRelation> getRelationsContacts() {
        return contacts;
    }

    /**
     * Replaces the relation list without rebuilding contactsIds, so the id list reflects the
     * previous relations until a loader runs again.
     */
    public void setContacts(List<UsersRelation> userContacts) {
        this.contacts = userContacts;
    }

    private static final String TAG = ContactsRelationsManager.class.getSimpleName();

    /**
     * Shared instance, created by getInstance on first use.
     */
    public static ContactsRelationsManager INSTANCE;

    /**
     * Object ids of relation receivers plus the signed-in user's own id, rebuilt in place by each
     * contact loader. Global searches use it to hide these people. getSearchOnMyContacts uses it
     * the other way round, as the allowed set.
     */
    private List<String> contactsIds = new ArrayList<>();

    /**
     * Cached relations sent by the signed-in user, replaced by the contact loaders and cleared by
     * resetMyContacts.
     */
    private List<UsersRelation> contacts = new ArrayList<>();

    /**
     * Sub-query on name_surname shared by getSearchContactsNameCancelable and
     * getSearchOnMyContacts. Each call of either cancels and recreates it together with
     * queryUsername, so starting one search stops the other's pending one.
     */
    ParseQuery<Userinfo> queryNameUserinfo;
    private ParseQuery<Userinfo> queryUsername;
    /**
     * Groups owned by the current user. Only getUserGroupsFromServer fills this list;
     * getCacheGroupByName and getGroupFromMyGroupsCreated read it without any server call.
     */
    private List<UserGroup> myCreatedGroups = new ArrayList<>();
    /**
     * Groups the user owns, belongs to, or both, depending on which of the three group loaders
     * last returned a non-empty result.
     */
    private List<UserGroup> allMyGroups = new ArrayList<>();

    public ContactsRelationsManager() {

    }

    /* NEW CONTACTS */

    private ParseQuery<UsersRelation> getMyContactsParseQuery() {
        // Relations sent by the signed-in user, with the receiver's Userinfo and the menu category
        // fetched in the same request, so the receiver's id and fields are readable without a
        // further fetch. No state filter is set, so relations in every state come back.
        ParseQuery<UsersRelation> query = ParseQuery.getQuery("Users_relations");
        query.whereEqualTo("sender", UserManager.getInstance().getUserInfo());
        query.include("receiver");
        query.include("menu_category");
        return query;
    }

    /**
     * Loads the sent relations and posts a ContactEvent on the bus. It is true only when at least
     * one relation came back and the cache was refreshed. An empty result or an error posts false
     * and leaves the previous cache as it was.
     */
    public void getContactsFromServer() {
        ParseQuery<UsersRelation> query = getMyContactsParseQuery();
        query.findInBackground(new FindCallback<UsersRelation>() {
            @Override
            public void done(List<UsersRelation> results, ParseException e) {
                if (e == null) {
                    if (results != null && results.size() > 0) {
                        ContactsRelationsManager.this.setMyContacts(results);
                        BusProvider.get().post(new ContactEvent(true));
                    } else {
                        BusProvider.get().post(new ContactEvent(false));
                    }
                } else {
                    LogD.d(TAG, "ERROR:  " + e.getMessage());
                    e.printStackTrace();
                    BusProvider.get().post(new ContactEvent(false));
                }
            }
        });
    }

    /**
     * Replaces the relation cache and rebuilds contactsIds from it. The existing list is cleared
     * in place, so anyone holding it sees the new ids. Every receiver counts whatever its state,
     * and receivers with no object id are skipped. Example: relations to users a and b give [a, b,
     * ownId].
     */
    private void setMyContacts(List<UsersRelation> results) {
        this.contacts = results;
        if (contactsIds == null) {
            contactsIds = new ArrayList<>();
        } else contactsIds.clear();
        for (int i = 0; i < results.size(); i++) {
            if (results.get(i).getReceiver().getObjectId() != null)
                contactsIds.add(results.get(i).getReceiver().getObjectId());
        }
        // The own user id is kept in the list so searches exclude it
        contactsIds.add(UserManager.getInstance().getUserInfo().getObjectId());
        LogD.d(TAG, "Hay Contacts: " + results.size());
    }

    /**
     * Loads the sent relations sorted by custom_name and hands the result to callback, when
     * callback is non-null, as a ContactsRelationEvent. The whole list becomes the relation cache,
     * but contactsIds keeps only accepted receivers. Example: relations to a (state 1) and b
     * (state 0) give contacts [a, b] and contactsIds [a, ownId].
     */
    public void getContactsRelationFromServer(final ContactsLoadedCallback callback) {
        ParseQuery<UsersRelation> query = getMyContactRelationsParseQuery();
        query.findInBackground(new FindCallback<UsersRelation>() {
            @Override
            public void done(List<UsersRelation> results, ParseException parseException) {
                // The event is built before the result is checked, so success, empty and error all
                // reach the callback as this one object.
                ContactsRelationEvent contactsRelationEvent = new ContactsRelationEvent(ParseUtils
                        .getResultParseCallback(parseException));
                if (parseException == null) {
                    if (results != null && results.size() > 0) {
                        LogD.d(TAG, "Hay Contacts: " + results.size());
                        ContactsRelationsManager.this.contacts = results;
                        contactsRelationEvent.setContacts(results);
                        // Any exception while rebuilding the ids is caught so the callback below
                        // still runs. The ids list may then be left partly built.
                        try {
                            if (contactsIds == null) {
                                contactsIds = new ArrayList<>();
                            } else
                                contactsIds.clear();
                            for (int i = 0; i < results.size(); i++) {
                                // Only accepted relations (state 1) count as contacts
                                if (results.get(i).getReceiver() != null && results.get(i).getReceiver()
                                        .getObjectId() != null &&
                                        results.get(i).getState() == 1) {
                                    contactsIds.add(results.get(i).getReceiver().getObjectId());
                                }
                            }
                            contactsIds.add(UserManager.getInstance().getUserInfo().getObjectId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {

                    LogD.d(TAG, "ERROR:  " + parseException.getMessage());
                    parseException.printStackTrace();

                }
                // An empty result or an error reaches the callback too. In those cases setContacts
                // was never called on the event.
                if (callback != null) {
                    callback.onContactLoaded(contactsRelationEvent);
                }

            }
        });
    }

    /**
     * Loads the groups the current ParseUser owns, sorted by name, into myCreatedGroups, and
     * passes a GroupsEvent to callback. An empty result leaves the earlier myCreatedGroups in
     * place and sets no groups on the event.
     */
    public void getUserGroupsFromServer(final GroupsLoadedCallback callback) {
        ParseQuery<UserGroup> query = getMyCreatedGroupsRelationsParseQuery();
        query.findInBackground(new FindCallback<UserGroup>() {
            @Override
            public void done(List<UserGroup> results, ParseException parseException) {
                GroupsEvent groupsEvent = new GroupsEvent(ParseUtils
                        .getResultParseCallback(parseException));
                if (parseException == null) {
                    if (results != null && results.size() > 0) {
                        LogD.d(TAG, "Hay Grupos: " + results.size());
                        ContactsRelationsManager.this.myCreatedGroups = results;
                        groupsEvent.setGroups(ContactsRelationsManager.this.myCreatedGroups);
                    } else {
                        LogD.d(TAG, "No tienes grupos: " + results.size());
                    }
                } else {
                    LogD.d(TAG, "ERROR:  " + parseException.getMessage());
                    parseException.printStackTrace();

                }
                if (callback != null) {
                    callback.onGroupsLoaded(groupsEvent);
                }
            }
        });
    }

    /**
     * Loads relations addressed to the signed-in user whose state is not 1, with their sender
     * fetched. Both new requests (state 0) and cancelled ones (state 2) are returned. Nothing is
     * cached; the results go only into the event given to callback.
     */
    public void getUserPendingRequestFromServer(final ContactLoadedRequestCallback callback) {
        ParseQuery<UsersRelation> query = getMyRequestContactRelationsParseQuery();
        query.findInBackground(new FindCallback<UsersRelation>() {
            @Override
            public void done(List<UsersRelation> results, ParseException parseException) {
                ContactsRequestRelationEvent contactsRelationEvent = new ContactsRequestRelationEvent(ParseUtils
                        .getResultParseCallback(parseException));
                if (parseException == null) {
                    if (results != null && results.size() > 0) {
                        contactsRelationEvent.setRelationRequestContacts(results);
                        LogD.d(TAG, "Hay Request: " + results.size());
                    }
                } else {
                    LogD.d(TAG, "ERROR:  " + parseException.getMessage());
                    parseException.printStackTrace();

                }
                if (callback != null) {
                    callback.onRequestContactLoaded(contactsRelationEvent);
                }
            }
        });
    }

    /* END NEW CONTACTS */

    public void getSearchContactsName(String name) {
        // Searches all users by name_surname, leaving out everyone in contactsIds, and posts a
        // ContactsEvents on the bus: true with the matches, false for no match or an error.
        // Nothing cancels an earlier call, so overlapping calls post their results in whatever
        // order the queries finish.
        ParseQuery<Userinfo> query = ParseQuery.getQuery("Userinfo");
        // The search text is quoted into a case-insensitive regular expression, so "ana"
        // matches "Mariana" and characters such as "." or "*" match themselves. An empty
        // text matches every name.
        query.whereMatches("name_surname", Pattern.quote(name), "i");
        // When contactsIds is null only the user's own id is excluded. A list built by a loader
        // already contains the own id, so it covers that case as well.
        if (contactsIds != null) {
            query.whereNotContainedIn("objectId", contactsIds);
        } else {
            query.whereNotEqualTo("objectId",
                    UserManager.getInstance().getUserInfo().getObjectId());
        }
        query.findInBackground(new FindCallback<Userinfo>() {
            @Override
            public void done(List<Userinfo> results, ParseException e) {
                if (e == null) {
                    if (results != null && results.size() > 0) {
                        ContactsEvents event = new ContactsEvents(true);
                        event.setContacts(results);
                        event.setResult(true);
                        LogD.d(TAG, "Hay Contacts: " + results.size());
                        BusProvider.get().post(event);
                    } else {
                        BusProvider.get().post(new ContactsEvents(false));
                    }
                } else {
                    LogD.d(TAG, "ERROR:  " + e.getMessage());
                    e.printStackTrace();
                    BusProvider.get().post(new ContactsEvents(false));
                }
            }
        });
    }

    /**
     * Holds the two sub-queries passed to ParseQuery.or. It is reused and cleared on each search.
     */
    private ArrayList<ParseQuery<Userinfo>> queries;
    /**
     * The combined or-query of the latest search, kept so the next search or resetContactsQueries
     * can cancel it.
     */
    private ParseQuery<Userinfo> mainQuerySearchContact;

    /**
     * Searches all users whose name_surname or username contains name, ignoring case, except
     * contacts and the user, and posts ContactsEvents on the bus as getSearchContactsName does.
     * Because the two fields are joined by an or-query, a user matching on both appears once.
     */
    public void getSearchContactsNameCancelable(String name) {
        // The two sub-queries are created anew on every call. The ones from an earlier call are
        // cancelled first, so their constraints do not carry over.
        if (queryNameUserinfo == null && queryUsername == null) {
            queryNameUserinfo = ParseQuery.getQuery("Userinfo");
            queryUsername = ParseQuery.getQuery("Userinfo");
        } else {
            if (queryNameUserinfo != null) {
                queryNameUserinfo.cancel();
            }
            if (queryUsername != null) {
                queryUsername.cancel();
            }
            queryNameUserinfo = ParseQuery.getQuery("Userinfo");
            queryUsername = ParseQuery.getQuery("Userinfo");
        }
        queryNameUserinfo.whereMatches("name_surname", Pattern.quote(name), "i");
        queryUsername.whereMatches("username", Pattern.quote(name), "i");

        if (contactsIds != null) {
            queryNameUserinfo.whereNotContainedIn("objectId", contactsIds);
            queryUsername.whereNotContainedIn("objectId", contactsIds);
        } else {
            queryNameUserinfo.whereNotEqualTo("objectId",
                    UserManager.getInstance().getUserInfo().getObjectId());
            queryUsername.whereNotEqualTo("objectId",
                    UserManager.getInstance().getUserInfo().getObjectId());
        }
        // The list is cleared in place before refilling, so it holds exactly this call's two
        // sub-queries.
        if (queries == null) {
            queries = new ArrayList<>();
        } else queries.clear();
        queries.add(queryNameUserinfo);
        queries.add(queryUsername);
        // The previous combined query is cancelled before the field is replaced, because after
        // that nothing here refers to it.
        if (mainQuerySearchContact != null) mainQuerySearchContact.cancel();
        mainQuerySearchContact = ParseQuery.or(queries);
        // The sort is set on the combined query, so the merged results are ordered by name across
        // both fields.
        mainQuerySearchContact.addAscendingOrder("name");
        mainQuerySearchContact.findInBackground(new FindCallback<Userinfo>() {
            @Override
            public void done(List<Userinfo> results, ParseException e) {
                if (e == null) {
                    if (results != null && results.size() > 0) {
                        ContactsEvents event = new ContactsEvents(true);
                        event.setContacts(results);
                        event.setResult(true);
                        LogD.d(TAG, "Hay Contacts: " + results.size());
                        BusProvider.get().post(event);
                    } else {
                        BusProvider.get().post(new ContactsEvents(false));
                    }
                } else {
                    LogD.d(TAG, "ERROR:  " + e.getMessage());
                    e.printStackTrace();
                    BusProvider.get().post(new ContactsEvents(false));
                }
            }
        });
    }

    /**
     * Cancels the running searches and drops their references.
     */
    public void resetContactsQueries() {
        // After this runs, the next getSearchContactsNameCancelable or getSearchOnMyContacts takes
        // its first-call branch and creates fresh sub-queries without cancelling anything.
        if (mainQuerySearchContact != null) {
            mainQuerySearchContact.cancel();
        }
        mainQuerySearchContact = null;
        if (queries != null) {
            queries.clear();
        }
        queries = null;
        if (queryNameUserinfo != null) {
            queryNameUserinfo.cancel();
        }
        queryNameUserinfo = null;
        if (queryUsername != null) {
            queryUsername.cancel();
        }
        queryUsername = null;
    }

    private ArrayList<ParseQuery<UserGroup>> queriesGroups;
    private ParseQuery<UserGroup> mainQuerySearchGroup;

    /**
     * Returns the first created group whose name equals groupName ignoring case; for example,
     * "family" finds "Family". It reads only myCreatedGroups, so it returns null for any name
     * until getUserGroupsFromServer has stored a non-empty result.
     */
    public UserGroup getCacheGroupByName(String groupName) {
        if (myCreatedGroups != null && myCreatedGroups.size() > 0) {
            for (int i = 0; i < myCreatedGroups.size(); i++) {
                if (myCreatedGroups.get(i).getName().equalsIgnoreCase(groupName)) {
                    return myCreatedGroups.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Looks up a created group by exact object id in myCreatedGroups. It returns null when the
     * cache is empty or lacks the id, and makes no server call.
     */
    public UserGroup getGroupFromMyGroupsCreated(String groupId) {
        if (myCreatedGroups != null && myCreatedGroups.size() > 0) {
            for (int i = 0; i < myCreatedGroups.size(); i++) {
                if (myCreatedGroups.get(i).getObjectId().equals(groupId)) {
                    return myCreatedGroups.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Same lookup over allMyGroups. That list also includes groups the user only belongs to when
     * the last loader was getAllMyIncludeAndOwnerUserGroupsFromServer or getAllMyIncludeGroups.
     */
    public UserGroup getGroupFromAllMyGroupsCreatedAndIncluded(String groupId) {
        if (allMyGroups != null && allMyGroups.size() > 0) {
            for (int i = 0; i < allMyGroups.size(); i++) {
                if (allMyGroups.get(i).getObjectId().equals(groupId)) {
                    return allMyGroups.get(i);
                }
            }
        }
        return null;
    }


    /**
     * Maps each Userinfo to its object id, keeping order and duplicates. An empty input gives an
     * empty list.
     */
    public List<String> getIdUsersGroupSelected(List<Userinfo> userinfos) {
        List<String> users = new ArrayList<>();
        for (int i = 0; i < userinfos.size(); i++) {
            users.add(userinfos.get(i).getObjectId());
        }
        return users;
    }


    /**
     * Resolves ids to Userinfo objects and posts them as ContactsEvents. Cached relation receivers
     * are used when they account for every requested id; otherwise all the ids are fetched from
     * the server. The parameter shadows the contactsIds field, so the cached id list plays no part
     * here.
     */
    public void getContacts(ArrayList<String> contactsIds) {
        if (contactsIds != null && contactsIds.size() > 0) {
            List<Userinfo> contactsSelected = new ArrayList<>();
            if (contacts != null && contacts.size() > 0) {
                for (int i = 0; i < contacts.size(); i++) {
                    // Every cached relation is compared with every requested id, so the cost is
                    // relations times ids. A receiver that appears in two cached relations is
                    // added twice.
                    for (int j = 0; j < contactsIds.size(); j++) {
                        if (contacts.get(i).getReceiver().getObjectId().equals(contactsIds.get(j))) {
                            contactsSelected.add(contacts.get(i).getReceiver());
                        }
                    }
                }
            }
            // The cache answers only when the match count equals the requested count. Example: ids
            // [a, b] with only a cached gives 1 against 2, so both ids are fetched from the
            // server. An extra duplicate match likewise breaks the equality and sends the request
            // to the server.
            if (contactsSelected.size() == contactsIds.size()) {
                ContactsEvents event = new ContactsEvents(true);
                event.setContacts(contactsSelected);
                event.setResult(true);
                LogD.d(TAG, "Hay Contacts cacheados: " + contactsSelected.size());
                BusProvider.get().post(event);
            } else {
                ParseQuery<Userinfo> query = ParseQuery.getQuery("Userinfo");
                query.whereContainedIn("objectId", contactsIds);
                // The user's own id is dropped from the server result even if it was requested, so
                // the answer can be shorter than the id list.
                query.whereNotEqualTo("objectId",
                        UserManager.getInstance().getUserInfo().getObjectId());
                query.findInBackground(new FindCallback<Userinfo>() {
                    @Override
                    public void done(List<Userinfo> results, ParseException e) {
                        if (e == null) {
                            if (results != null && results.size() > 0) {
                                ContactsEvents event = new ContactsEvents(true);
                                event.setContacts(results);
                                event.setResult(true);
                                LogD.d(TAG, "Hay Contacts: " + results.size());
                                BusProvider.get().post(event);
                            } else {
                                BusProvider.get().post(new ContactsEvents(false));
                            }
                        } else {
                            LogD.d(TAG, "ERROR:  " + e.getMessage());
                            e.printStackTrace();
                            BusProvider.get().post(new ContactsEvents(false));
                        }
                    }
                });
            }
        } else {
            // A null or empty id list is reported as a false event rather than as an empty
            // success.
            LogD.e(TAG, "CONTACTS IDs PARAM NUll");
            BusProvider.get().post(new ContactsEvents(false));
        }
    }

    /**
     * Searches among the user's contacts by name_surname or username, excluding the user and every
     * id in usersId, and posts ContactsEvents. When contactsIds is null or empty, it first loads
     * the sent relations, caches them and calls itself again.
     */
    public void getSearchOnMyContacts(final String name, final ArrayList<String> usersId) {
        if (contactsIds != null && contactsIds.size() > 0) {
            if (queryNameUserinfo == null && queryUsername == null) {
                queryNameUserinfo = ParseQuery.getQuery("Userinfo");
                queryUsername = ParseQuery.getQuery("Userinfo");
            } else {
                if (queryNameUserinfo != null) {
                    queryNameUserinfo.cancel();
                }
                if (queryUsername != null) {
                    queryUsername.cancel();
                }
                queryNameUserinfo = ParseQuery.getQuery("Userinfo");
                queryUsername = ParseQuery.getQuery("Userinfo");
            }
            queryNameUserinfo.whereMatches("name_surname", Pattern.quote(name), "i");
            queryUsername.whereMatches("username", Pattern.quote(name), "i");

            // Restricting to contactsIds makes this the inverse of the global search, which
            // excludes the same list.
            queryNameUserinfo.whereContainedIn("objectId", contactsIds);
            queryUsername.whereContainedIn("objectId", contactsIds);

            queryNameUserinfo.whereNotEqualTo("objectId",
                    UserManager.getInstance().getUserInfo().getObjectId());
            queryUsername.whereNotEqualTo("objectId",
                    UserManager.getInstance().getUserInfo().getObjectId());

            // usersId lists extra ids to leave out; null or empty adds no constraint.
            if (usersId != null && usersId.size() > 0) {
                queryNameUserinfo.whereNotContainedIn("objectId", usersId);
                queryUsername.whereNotContainedIn("objectId", usersId);
            }
            if (queries == null) {
                queries = new ArrayList<>();
            } else queries.clear();
            queries.add(queryNameUserinfo);
            queries.add(queryUsername);
            if (mainQuerySearchContact != null) {
                mainQuerySearchContact.cancel();
            }
            mainQuerySearchContact = ParseQuery.or(queries);
            // Unlike getSearchContactsNameCancelable, no sort order is set, so matches come back
            // in the server's order.
            mainQuerySearchContact.findInBackground(new FindCallback<Userinfo>() {

                @Override
                public void done(List<Userinfo> results, ParseException e) {
                    if (e == null) {
                        if (results != null && results.size() > 0) {
                            ContactsEvents contactEvent = new ContactsEvents(true);
                            contactEvent.setContacts(results);
                            contactEvent.setResult(true);
                            LogD.d(TAG, "Hay Contacts: " + results.size());
                            BusProvider.get().post(contactEvent);
                        } else {
                            BusProvider.get().post(new ContactsEvents(false));
                        }
                    } else {
                        LogD.d(TAG, "ERROR:  " + e.getMessage());
                        e.printStackTrace();
                        BusProvider.get().post(new ContactsEvents(false));
                    }
                }
            });
        } else {
            LogD.e(TAG, "ContactsIDS null: NO tienes contactos. Cargando tus contactos... ");
            // setMyContacts always appends the own id, so after the reload contactsIds is
            // non-empty and the recursive call takes the search branch instead of reloading again.
            // A user with no relations gets a false event and no retry.
            ParseQuery<UsersRelation> query = getMyContactsParseQuery();
            query.findInBackground(new FindCallback<UsersRelation>() {
                @Override
                public void done(List<UsersRelation> results, ParseException e) {
                    if (e == null) {
                        if (results != null && results.size() > 0) {
                            setMyContacts(results);
                            // The retry carries over the name and usersId of the first call.
                            getSearchOnMyContacts(name, usersId);
                        } else {
                            BusProvider.get().post(new ContactsEvents(false));
                        }
                    } else {
                        LogD.d(TAG, "ERROR:  " + e.getMessage());
                        e.printStackTrace();
                        BusProvider.get().post(new ContactEvent(false));
                    }
                }
            });
        }
    }
    /* GROUPS */

    public void getAllMyIncludeAndOwnerUserGroupsFromServer(final GroupsLoadedCallback callback) {
        // Loads every group the current ParseUser owns or whose userinfos relation contains the
        // user's Userinfo, and stores a non-empty result in allMyGroups. The "SOS" name filter
        // sits only on the membership half, so the user's own SOS group is still returned while
        // other people's are not.
        ParseQuery<UserGroup> queryOwner = ParseQuery.getQuery("User_groups");
        ParseQuery<UserGroup> queryIncludeMyUser = ParseQuery.getQuery("User_groups");
        queryOwner.whereEqualTo("owner", ParseUser
                .getCurrentUser());
        // Membership is tested against the user's Userinfo, while ownership is tested against the
        // ParseUser; the two are different objects.
        queryIncludeMyUser.whereContainedIn("userinfos",
                        Arrays.asList(UserManager.getInstance().getUserInfo()));
        queryIncludeMyUser.whereNotEqualTo("name", "SOS");
        // A local list is used here, so these group queries do not touch the shared contact-search
        // fields.
        ArrayList<ParseQuery<UserGroup>> queriesGroup = new ArrayList<>();
        queriesGroup.add(queryOwner);
        queriesGroup.add(queryIncludeMyUser);
        ParseQuery<UserGroup> mainQuerySearchGroups  = ParseQuery.or(queriesGroup);
        mainQuerySearchGroups.findInBackground(new FindCallback<UserGroup>() {
            @Override
            public void done(List<UserGroup> results, ParseException parseException) {
                GroupsEvent groupsEvent = new GroupsEvent(ParseUtils
                        .getResultParseCallback(parseException));
                if (parseException == null) {
                    if (results != null && results.size() > 0) {
                        // An empty result leaves the earlier allMyGroups in place, and
                        // setResult(true) is called only when groups came back.
                        ContactsRelationsManager.this.allMyGroups = results;
                        groupsEvent.setGroups(results);
                        groupsEvent.setResult(true);
                        LogD.d(TAG, "Hay Grupos: " + results.size());
                    }
                } else {
                    LogD.d(TAG, "ERROR:  " + parseException.getMessage());
                    parseException.printStackTrace();
                    groupsEvent.setException(parseException);
                }
                if (callback != null) {
                    callback.onGroupsLoaded(groupsEvent);
                }
            }
        });
    }

    /**
     * Loads only the groups the current ParseUser owns, including an SOS group, into allMyGroups.
     * Wrapping the single query in ParseQuery.or returns the same groups as running it alone.
     */
    public void getAllMyOwnerGroups(final GroupsLoadedCallback callback) {
        ParseQuery<UserGroup> queryOwner = ParseQuery.getQuery("User_groups");
        queryOwner.whereEqualTo("owner", ParseUser
                .getCurrentUser());
        ArrayList<ParseQuery<UserGroup>> queriesGroup = new ArrayList<>();
        queriesGroup.add(queryOwner);
        ParseQuery<UserGroup> mainQuerySearchGroups  = ParseQuery.or(queriesGroup);
        mainQuerySearchGroups.findInBackground(new FindCallback<UserGroup>() {
            @Override
            public void done(List<UserGroup> results, ParseException parseException) {
                GroupsEvent groupsEvent = new GroupsEvent(ParseUtils
                        .getResultParseCallback(parseException));
                if (parseException == null) {
                    if (results != null && results.size() > 0) {
                        // This replaces allMyGroups too, so afterwards
                        // getGroupFromAllMyGroupsCreatedAndIncluded no longer finds groups the
                        // user merely belongs to.
                        ContactsRelationsManager.this.allMyGroups = results;
                        groupsEvent.setGroups(results);
                        groupsEvent.setResult(true);
                        LogD.d(TAG, "Hay Grupos: " + results.size());
                    }
                } else {
                    LogD.d(TAG, "ERROR:  " + parseException.getMessage());
                    parseException.printStackTrace();
                    groupsEvent.setException(parseException);
                }
                if (callback != null) {
                    callback.onGroupsLoaded(groupsEvent);
                }
            }
        });
    }

    /**
     * Loads the groups the user belongs to but does not own, except those named "SOS", and stores
     * a non-empty result in allMyGroups, dropping any owned groups kept there.
     */
    public void getAllMyIncludeGroups(final GroupsLoadedCallback callback) {
        ParseQuery<UserGroup> queryOwner = ParseQuery.getQuery("User_groups");
        queryOwner.whereNotEqualTo("owner", ParseUser
                .getCurrentUser());
        queryOwner.whereContainedIn("userinfos",
                Arrays.asList(UserManager.getInstance().getUserInfo()));
        queryOwner.whereNotEqualTo("name", "SOS");
        ArrayList<ParseQuery<UserGroup>> queriesGroup = new ArrayList<>();
        queriesGroup.add(queryOwner);
        ParseQuery<UserGroup> mainQuerySearchGroups  = ParseQuery.or(queriesGroup);
        mainQuerySearchGroups.findInBackground(new FindCallback<UserGroup>() {
            @Override
            public void done(List<UserGroup> results, ParseException parseException) {
                GroupsEvent groupsEvent = new GroupsEvent(ParseUtils
                        .getResultParseCallback(parseException));
                if (parseException == null) {
                    if (results != null && results.size() > 0) {
                        ContactsRelationsManager.this.allMyGroups = results;
                        groupsEvent.setGroups(results);
                        groupsEvent.setResult(true);
                        LogD.d(TAG, "Hay Grupos: " + results.size());
                    }
                } else {
                    LogD.d(TAG, "ERROR:  " + parseException.getMessage());
                    parseException.printStackTrace();
                    groupsEvent.setException(parseException);
                }
                if (callback != null) {
                    callback.onGroupsLoaded(groupsEvent);
                }
            }
        });
    }


    /**
     * Builds the user's SOS group. The drawable is decoded on the UI thread, JPEG-encoded at full
     * quality and uploaded in the background, and then the group is filled and saved from the UI
     * thread. saveCallback receives the result of that save.
     */
    public void createSOSGroup(final Context context, final int drawable, final SaveCallback saveCallback) {
        new AsyncTask<Void, Void, Void>() {

            public Bitmap bitmap;
            public ParseFile photo;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                 // Decoding happens in onPreExecute because doInBackground compresses this bitmap
                 // directly.
                 bitmap = BitmapFactory.decodeResource(context.getResources(),
                        drawable);
            }

            @Override
            protected Void doInBackground(Void... params) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                byte[] datafile = stream.toByteArray();

                photo = new ParseFile("sos_image_group.jpeg", datafile);
                try {
                    // save() blocks until the upload ends, which fits here because doInBackground
                    // runs off the main thread. A failed upload is only printed.
                    photo.save();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // This runs after doInBackground returns, so the upload attempt is over by the
                // time the picture is set.
                final UserGroup sosGroup = new UserGroup();
                sosGroup.setName("SOS");
                sosGroup.setOwner(ParseUser.getCurrentUser());
                if (photo != null) {
                    sosGroup.setPicture(photo);
                }
                ParseRelation<Userinfo> usersRelation = sosGroup.getUserinfos();
                // Members come from the cached relations, so the group reflects whichever contact
                // loader last ran. With no cached relations, the group is saved with no members
                // and participants_count is never incremented.
                List<UsersRelation> contacts = ContactsRelationsManager.getInstance().getRelationsContacts();
                for (int i = 0; i < contacts.size(); i++) {
                    // Add the other side of each relation
                    if (contacts.get(i).getReceiver().getObjectId()
                            .equals(UserManager.getInstance().getUserInfo().getObjectId())) {
                        usersRelation.add(contacts.get(i).getSender());
                    }else {
                        usersRelation.add(contacts.get(i).getReceiver());
                    }
                    // One increment per relation makes participants_count equal to the number of
                    // cached relations; for example, three relations give 3.
                    sosGroup.increment("participants_count", 1);
                }
                sosGroup.saveInBackground(saveCallback);
            }
        }.execute();

    }

    /**
     * Fetches one group by object id, with its owner, and passes a GroupEvent to callback. The
     * exception is stored on the event whether or not it is null, and the group is set only on
     * success.
     */
    public void getGroup(final String objectId, final GroupLoadedCallback callback) {
        LogD.d(TAG, "getGroup");
        ParseQuery<UserGroup> query = getGroupParseQuery();
        query.whereEqualTo("objectId", objectId);
        query.include("owner");
        query.getFirstInBackground(new GetCallback<UserGroup>() {
            @Override
            public void done(UserGroup group, ParseException e) {
                GroupEvent event = new GroupEvent(ParseUtils.getResultParseCallback(e));
                event.setException(e);
                if (e == null) {
                    event.setGroup(group);
                } else {
                    LogD.d(TAG, "ERROR CODE:  " + e.getCode());
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onGroupLoaded(event);
                }
            }
        });
    }

    private ParseQuery<UserGroup> getMyCreatedGroupsRelationsParseQuery() {
        ParseQuery<UserGroup> query = ParseQuery.getQuery("User_groups");
        query.whereEqualTo("owner", ParseUser.getCurrentUser());
        query.addAscendingOrder("name");
        return query;
    }

    /**
     * User_groups query built from the class name, with the row limit raised to 1000; the name
     * search uses it.
     */
    private ParseQuery<UserGroup> getQueryUserGroup() {
        ParseQuery<UserGroup> query = ParseQuery.getQuery("User_groups");
        query.setLimit(1000);
        return query;
    }

    /**
     * Same 1000-row limit, but built from the UserGroup class. It serves the id lookup, the
     * location and map-area searches and the name-and-owner lookup.
     */
    private ParseQuery<UserGroup> getGroupParseQuery() {
        ParseQuery<UserGroup> query = ParseQuery.getQuery(UserGroup.class);
        query.setLimit(1000);
        return query;
    }

    /**
     * Unlike getMyContactsParseQuery, menu_category is not fetched and results are sorted by
     * custom_name.
     */
    private ParseQuery<UsersRelation> getMyContactRelationsParseQuery() {
        ParseQuery<UsersRelation> query = ParseQuery.getQuery("Users_relations");
        query.whereEqualTo("sender", UserManager.getInstance().getUserInfo());
        query.include("receiver");
        query.addAscendingOrder("custom_name");
        return query;
    }

    private ParseQuery<UsersRelation> getMyRequestContactRelationsParseQuery() {
        ParseQuery<UsersRelation> query = ParseQuery.getQuery("Users_relations");
        query.whereEqualTo("receiver", UserManager.getInstance().getUserInfo());
        query.include("sender");
        query.whereNotEqualTo("state", 1);
        return query;
    }


    /**
     * Empties allMyGroups in place rather than replacing it, so references taken from
     * getAllMyGroups see the empty list. It always returns true.
     */
    public boolean resetAllMyGroups() {
        if (allMyGroups != null) {
            allMyGroups.clear();
        }
        return true;
    }

    /**
     * Clears the relation cache and contactsIds in place. Afterwards getSearchOnMyContacts finds
     * no ids and reloads from the server, and the global searches, which take their non-null
     * branch, exclude no ids until a loader runs. It always returns true.
     */
    public boolean resetMyContacts() {
        if (contactsIds != null) {
            contactsIds.clear();
        }
        if (contacts != null) {
            contacts.clear();
        }
        return true;
    }

    /**
     * Holds one relation for later retrieval; only its getter and setter touch it here.
     */
    private UsersRelation newContact;

    public UsersRelation getNewContact() {
        return newContact;
    }

    public void setNewContact(UsersRelation newContact) {
        this.newContact = newContact;
    }

    /**
     * Finds groups near point, nearest first as whereNear orders them, owned by anyone but the
     * current ParseUser, with owner fetched, up to 1000. The callback's event carries the list on
     * success or the exception otherwise.
     */
    public void getGroupsByLocation(ParseGeoPoint point, final GroupsLoadedCallback callback) {
        ParseQuery<UserGroup> query = getGroupParseQuery();
        query.whereNear("location", point);
        query.whereNotEqualTo("owner", ParseUser.getCurrentUser());
        query.whereNotContainedIn("owner",
                Arrays.asList(ParseUser.getCurrentUser()));
        query.include("owner");
        query.findInBackground(new FindCallback<UserGroup>() {
            @Override
            public void done(List<UserGroup> list, ParseException e) {
                GroupsEvent event  = new GroupsEvent(ParseUtils.getResultParseCallback(e));
                if (e == null) {
                    event.setGroups(list);
                } else {
                    LogD.d(TAG, "ERROR:  " + e.getMessage());
                    event.setException(e);
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onGroupsLoaded(event);
                }
            }
        });
    }

    /**
     * Searches all groups whose name contains text, ignoring case, except those named "SOS", and
     * posts a GroupsEvent on the bus for every outcome. queryNameGroup is shared with
     * getPostsFromServerWithinGeoBox, so a call to either cancels the other's pending query.
     */
    public void getGroupsByNameCancelable(String text) {
        if (queryNameGroup == null) {
            queryNameGroup= getQueryUserGroup();
        }else if (queryNameGroup != null) {
            queryNameGroup.cancel();
            queryNameGroup= getQueryUserGroup();
        }
        queryNameGroup.whereMatches("name", Pattern.quote(text), "i");
        queryNameGroup.whereNotEqualTo("name", "SOS");
        queryNameGroup.findInBackground(new FindCallback<UserGroup>() {
            @Override
            public void done(List<UserGroup> results, ParseException e) {
                GroupsEvent event = new GroupsEvent(ParseUtils.getResultParseCallback(e));
                if (e == null) {
                    if (results != null && results.size() > 0) {
                        event.setGroups(results);
                        event.setResult(true);
                        LogD.d(TAG, "Found groups: " + results.size());
                    } else {
                        LogD.d(TAG, "Not Found groups ");
                    }
                } else {
                    LogD.d(TAG, "ERROR:  " + e.getMessage());
                    event.setException(e);
                    e.printStackTrace();
                }
                BusProvider.get().post(event);
            }
        });
    }
    /**
     * Shared by the group name search and the map-area search, and set to a new query on each call
     * of either.
     */
    private ParseQuery<UserGroup> queryNameGroup;

    /**
     * Loads groups inside the rectangle given by the two corners, except those named "SOS", and
     * hands the result list to view when view is non-null.
     */
    public void getPostsFromServerWithinGeoBox(ParseGeoPoint northeast, ParseGeoPoint southwest,
                                               final GroupsSearchView view) {

        if (queryNameGroup != null) {
            queryNameGroup.cancel();
            queryNameGroup= getGroupParseQuery();
        }else {
            queryNameGroup= getGroupParseQuery();
        }
        // whereWithinGeoBox takes the southwest corner first, hence the reversed order compared
        // with the method's parameters.
        queryNameGroup.whereWithinGeoBox("location", southwest, northeast);
        queryNameGroup.whereNotEqualTo("name", "SOS");
        queryNameGroup.include("userinfo");
        queryNameGroup.findInBackground(new FindCallback<UserGroup>() {
            @Override
            public void done(List<UserGroup> results, ParseException e) {
                GroupsEvent groupsEvent = new GroupsEvent(ParseUtils.getResultParseCallback(e));
                if (e == null) {
                    groupsEvent.setGroups(results);
                } else {
                    groupsEvent.setException(e);
                    e.printStackTrace();
                }
                if (view != null) {
                    view.onGroupsLoaded(results);
                }
            }
        });
    }

    /**
     * Looks up the first group with exactly this name owned by currentUser and forwards group and
     * exception unchanged. A null callback is caught only when the query finishes, where it throws
     * NullPointerException inside the background callback rather than at the call site.
     */
    public void getGroup(String groupName, ParseUser currentUser,
                         final GetCallback<UserGroup> callback) {
        ParseQuery<UserGroup> query  = getGroupParseQuery();
        query.whereEqualTo("name", groupName);
        query.whereEqualTo("owner", currentUser);
        query.getFirstInBackground(new GetCallback<UserGroup>() {
            @Override
            public void done(UserGroup group, ParseException e) {

                if (callback == null){
                    throw new NullPointerException("callback null");
                }
                callback.done(group, e);
            }
        });
    }

    /**
     * Finds the user's own relation to the user with objectId, with the receiver fetched. callback
     * receives the first match or the query's exception. The receiver is a pointer made from the
     * id alone, which is enough for an equality constraint.
     */
    public void getRelation(String objectId, final GetCallback<UsersRelation> callback) {

        Userinfo receiver = ParseObject.createWithoutData(Userinfo.class,
                objectId);

        ParseQuery<UsersRelation> query = getMyContactsRelationsParseQuery();
        query.whereEqualTo("sender", UserManager.getInstance().getUserInfo());
        query.whereEqualTo("receiver", receiver);
        query.include("receiver");
        query.addAscendingOrder("custom_name");

        query.getFirstInBackground(callback);
    }

    /**
     * Bare Users_relations query with no constraints; getRelation adds its own.
     */
    private ParseQuery<UsersRelation> getMyContactsRelationsParseQuery() {
        return ParseQuery.getQuery("Users_relations");
    }

    /**
     * Adds userinfo as a contact in category. If userinfo already sent the signed-in user a
     * request, that request is accepted and an accepted relation from the user to userinfo is
     * saved. Otherwise a pending relation with state 0 is saved. callback gets the new relation
     * and its save exception, or null with the lookup or first save's exception.
     */
    public void createNewRelation(final Userinfo userinfo, final MenuCategories category, final CreateDualRelationCallback callback) {
        ParseQuery<UsersRelation> relationParseQuery = ParseQuery.getQuery(UsersRelation.class);
        relationParseQuery.whereEqualTo("receiver",
                        UserManager.getInstance().getUserInfo());
        relationParseQuery.whereEqualTo("sender", userinfo);
        relationParseQuery.getFirstInBackground(new GetCallback<UsersRelation>() {
            @Override
            public void done(final UsersRelation usersRelation, ParseException e) {
                // getFirstInBackground reports an error when nothing matches. Only that error
                // leads to the branch that creates a new relation; other errors go to the callback.
                if (e == null) {
                    LogD.d(TAG,
                            "Relation found!! Change state to accept");
                    // The incoming request is accepted first. The user's own relation is saved
                    // only after that save succeeds, so in this branch a failure leaves the
                    // reverse relation unsaved.
                    usersRelation.setState(1);
                    usersRelation.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e1) {
                            if (e1 == null) {
                                LogD.d(TAG, "Relation found Request accept!!");
                                final UsersRelation relation = new UsersRelation();
                                relation.setReceiver(userinfo);
                                relation.setSender(UserManager.getInstance().getUserInfo());
                                relation.setCustomName(userinfo.getNameSurname());
                                relation.setState(1);
                                relation.setMenuCategory(category);
                                relation.setChannel("sos_contact");
                                relation.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        // callback receives the relation object even when its save
                                        // failed, in which case e is non-null. It runs before the
                                        // logging.
                                        callback.onCreatedRelation(relation, e);
                                        if (e == null) {
                                            LogD.d(TAG, "Save relation OK");
                                        } else {
                                            LogD.d(TAG, "Save relation KO");
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                e1.printStackTrace();
                                callback.onCreatedRelation(null, e1);
                            }
                        }
                    });
                } else if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
                    LogD.d(TAG, "Relation other not found!! create new relation");
                    final UsersRelation relation = new UsersRelation();
                    relation.setReceiver(userinfo);
                    relation.setSender(UserManager.getInstance().getUserInfo());
                    relation.setCustomName(userinfo.getNameSurname());
                    // State 0 marks an unanswered request. userinfo sees it through the
                    // pending-requests query, which returns every state except 1.
                    relation.setState(0);
                    relation.setMenuCategory(category);
                    relation.setChannel("sos_contact");
                    relation.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            callback.onCreatedRelation(relation, e);
                            if (e == null) {
                                LogD.d(TAG, "Save relation OK");
                            } else {
                                LogD.d(TAG, "Save relation KO");
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    e.printStackTrace();
                    callback.onCreatedRelation(null, e);
                }
            }
        });

    }

    private UsersRelation selectedRelation;

    public UsersRelation getSelectedRelation() {
        return selectedRelation;
    }

    public void setSelectedRelation(UsersRelation selectedRelation) {
        this.selectedRelation = selectedRelation;
    }


    /**
     * Marks the request sent by user to me as accepted (state 1) and makes sure the opposite
     * relation exists and is accepted too. Failed saves are retried with saveEventually. callback
     * gets the result of the first save of the opposite relation.
     */
    public void acceptRelationFrom(Userinfo user, final SaveCallback callback) {
        // Looks up the request user sent to the signed-in user. When that lookup fails, the error
        // is only printed and callback is never called.
        ParseQuery<UsersRelation> query = ParseQuery.getQuery("Users_relations");
        query.whereEqualTo("sender", user);
        query.include("sender");
        query.whereEqualTo("receiver", UserManager
                .getInstance().getUserInfo());
        query.getFirstInBackground(new GetCallback<UsersRelation>() {
            @Override
            public void done(final UsersRelation userRelation, ParseException e) {
                if (e == null) {
                    // The reverse lookup below starts as soon as this save is launched, not after
                    // it completes, so the two run in parallel.
                    userRelation.setState(1);
                    userRelation.saveInBackground(new SaveCallback() {

                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                // The toast uses the application context from ContextManager,
                                // since no Context is passed in.
                                Toast.makeText(ContextManager.get(),
                                        ContextManager.get().getString(R.string
                                                .request_accepted), Toast.LENGTH_SHORT).show();
                            } else {
                                e.printStackTrace();
                                // The retry's outcome is only logged; nothing reports it to
                                // callback.
                                userRelation.saveEventually(new SaveCallback() {

                                    @Override
                                    public void done(ParseException e) {
                                        if (e == null) {
                                            LogD.d(TAG,
                                                    "Accepted relation");
                                        } else {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    });
                    // Accept or create the reverse relation as well
                    ParseQuery<UsersRelation> relationParseQuery = ParseQuery.getQuery(UsersRelation.class);
                    // The reverse relation runs from the signed-in user to user. Its ends are read
                    // from the fetched request, which is why the sender was fetched with include.
                    relationParseQuery.whereEqualTo("receiver",
                            userRelation.getSender());
                    relationParseQuery.whereEqualTo("sender", userRelation.getReceiver());
                    relationParseQuery.getFirstInBackground(new GetCallback<UsersRelation>() {
                        @Override
                        public void done(final UsersRelation usersRelation, ParseException e) {
                            if (e == null) {
                                LogD.d(TAG,
                                        "Relation found!! Change state to accept");
                                usersRelation.setState(1);
                                usersRelation.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        callback.done(e);
                                        if (e == null) {
                                            LogD.d(TAG, "Relation found Request accept!!");
                                        } else {
                                            e.printStackTrace();
                                            usersRelation.saveEventually(new SaveCallback() {

                                                @Override
                                                public void done(ParseException e) {
                                                    if (e == null) {
                                                        LogD.d(TAG, "Relation foundRequest accept!!");
                                                    } else {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            } else {
                                // Any lookup error, not only a missing object, leads to this
                                // branch and creates a new relation.
                                LogD.d(TAG, "Relation other not found!! create new relation");
                                final UsersRelation otherRelation = new UsersRelation();
                                // The channel is copied only when the request has one; otherwise
                                // the new relation gets no channel.
                                if (userRelation.getChannel() != null)
                                    otherRelation.setChannel(userRelation.getChannel());
                                otherRelation.setMenuCategory(userRelation.getMenuCategory());
                                otherRelation.setReceiver(userRelation.getSender());
                                otherRelation.setSender(userRelation.getReceiver());
                                // The custom name is the sender's getName, whereas
                                // createNewRelation uses getNameSurname.
                                otherRelation.setCustomName(userRelation.getSender().getName());
                                // The state is copied from the incoming relation, which was
                                // already set to 1 above, so the new relation is accepted as well.
                                otherRelation.setState(userRelation.getState());
                                otherRelation.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        callback.done(e);
                                        if (e == null) {
                                            LogD.d(TAG, "New other relation Request accept!!");
                                        } else {
                                            e.printStackTrace();
                                            otherRelation.saveEventually(new SaveCallback() {

                                                @Override
                                                public void done(ParseException e) {
                                                    if (e == null) {
                                                        LogD.d(TAG, "New other relation Request accept!!");
                                                    } else {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    });

                } else e.printStackTrace();
            }
        });

    }

    /**
     * Marks the request user sent to the signed-in user as cancelled (state 2) and shows a toast
     * when the save succeeds. Outcomes are reported only by that toast and the logs, and no
     * reverse relation is touched.
     */
    public void canceledRelationFrom(Userinfo user) {
        ParseQuery<UsersRelation> query = ParseQuery.getQuery("Users_relations");
        query.whereEqualTo("sender", user);
        query.whereEqualTo("receiver", UserManager
                .getInstance().getUserInfo());
        query.getFirstInBackground(new GetCallback<UsersRelation>() {
            @Override
            public void done(final UsersRelation userRelation, ParseException e) {
                if (e == null) {
                    userRelation.setState(2);
                    userRelation.saveInBackground(new SaveCallback() {

                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                Toast.makeText(ContextManager.get(),
                                        ContextManager.get().getString(R.string
                                                .request_canceled), Toast.LENGTH_SHORT).show();
                            } else {
                                e.printStackTrace();
                            }
                        }
                    });

                } else e.printStackTrace();
            }
        });

    }

    /**
     * Clears only contactsIds and keeps the relation cache. The next getSearchOnMyContacts then
     * reloads from the server, and the global searches exclude no ids in the meantime. It always
     * returns true.
     */
    public boolean deleteMyContactCache() {
        if (contactsIds != null) {
            contactsIds.clear();
        }
        return true;
    }


    /**
     * Removes the first occurrence of idFriend from contactsIds and reports whether one was found.
     * The loop stops right after the removal, so the shifted indices never cause an element to be
     * skipped. The relation cache is left unchanged.
     */
    public boolean deleteContactId(String idFriend) {
        boolean result = false;
        for (int i=0; i<contactsIds.size(); i++) {
            if (idFriend.equals(contactsIds.get(i))){
                contactsIds.remove(i);
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Cancels the running sub-queries and the group query but keeps the references.
     */
    public void cancelQueries() {
        // mainQuerySearchContact is not cancelled here. Because the references stay set, the next
        // search still takes the cancel-and-recreate path.
        if (queryNameGroup != null) queryNameGroup.cancel();
        if (queryNameUserinfo != null) queryNameUserinfo.cancel();
        if (queryUsername != null) queryUsername.cancel();
    }
}
