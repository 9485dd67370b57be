/*
 * Keeps the app's in-memory lists of neighbourhood posts and fills them from Parse "User_post"
 * queries that run in the background. Each loader builds a query and runs it asynchronously. It
 * converts the returned rows (photo URLs and YouTube ids), stores them in one of the shared lists,
 * and then reports either to an AlertListFragmentView, AlertMapFragmentView or listener callback,
 * or as an event on the bus. Paged list loads replace their list when skip is 0 and append
 * otherwise, so callers start at 0 and raise skip by the page size. Several list loads share one
 * query field and cancel the previous query before starting a new one. Screens read results back
 * through the getters after being notified.
 */
package com.torradex.mibarrio.app.data.managers;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.torradex.android.bus.BusProvider;
import com.torradex.android.callback.GroupPostsLoadedCallback;
import com.torradex.android.callback.GroupsLoadedCallback;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.ZipCode;
import com.torradex.android.data.model.parse.ReportPost;
import com.torradex.android.data.model.parse.UserGroup;
import com.torradex.android.data.model.parse.UserLocationParseObject;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.events.GroupsEvent;
import com.torradex.android.events.UserpostGroupEvent;
import com.torradex.android.managers.ContactsRelationsManager;
import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.ParseUtils;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.youtube.UtilsYoutube;
import com.torradex.mibarrio.app.App;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.utils.SOSMapUtils;
import com.torradex.mibarrio.app.data.model.PeoplePost;
import com.torradex.mibarrio.app.events.PostEvent;
import com.torradex.mibarrio.app.events.PostFavoriteEvent;
import com.torradex.mibarrio.app.events.SOSSentEvent;
import com.torradex.mibarrio.app.events.UsersFavoriteEvent;
import com.torradex.mibarrio.app.ui.home.AlertListFragmentView;
import com.torradex.mibarrio.app.ui.home.AlertMapFragmentView;
import com.torradex.mibarrio.app.ui.sossent.SOSSentPresenter;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Used as a process-wide singleton through getInstance, so every list and selection below is
 * shared by all screens that use it and lives as long as the process.
 */
public class PostManager {

    private final static String TAG = PostManager.class.getSimpleName();
    /**
     * Created lazily by getInstance. Because it is public, it can also be read or replaced
     * directly.
     */
    public static PostManager INSTANCE;

    /**
     * Post the alert screens are working with. Only the setter and resetCurrentAlertPost change
     * it; no loader here touches it.
     */
    private UserPost currentAlertPost;
    /**
     * Post chosen for a detail view. Only its setter changes it.
     */
    private UserPost postSelectedForDetail;

    /**
     * The signed-in user's own posts. getUserPostFromServer() replaces this list only when its
     * reply has at least one row.
     */
    private List<UserPost> userPost = new ArrayList<>();
    /**
     * Posts shown on the map. Each successful map load replaces this list, with an empty list when
     * nothing was found.
     */
    private List<UserPost> postsMap = new ArrayList<>();
    /**
     * Neighbourhood feed. Paged loads clear or append to this same list object, while
     * getGenericsPost() and setGenericPost swap the reference.
     */
    private List<UserPost> genericPost = new ArrayList<>();
    /**
     * Posts the signed-in user favourited. Each successful favourites load replaces this list as a
     * whole.
     */
    private List<UserPost> favoritePost = new ArrayList<>();
    /**
     * Group posts filled by getPostByAllMyGroups, paged with the same clear-or-append rule as
     * genericPost.
     */
    private List<UserPost> groupsList = new ArrayList<>();

    /**
     * Most recent cancellable list query. Methods that assign it cancel the previous one first, so
     * an older page or filter is stopped rather than left running next to the new one; cancelQuery
     * stops it from outside.
     */
    private ParseQuery<UserPost> query;

    /**
     * Returns the live list, not a copy. The next favourites load replaces it, so re-read it after
     * PostFavoriteEvent instead of keeping the old reference.
     */
    public List<UserPost> getFavoritePost() {
        return favoritePost;
    }

    public void setFavoritePost(List<UserPost> favoritePost) {
        this.favoritePost = favoritePost;
    }

    /*******************Singleton************************************/
    public static PostManager getInstance() {
        // Lazy creation without synchronization, so the first call should come from a single
        // thread.
        if (INSTANCE == null) {
            INSTANCE = new PostManager();
        }
        return INSTANCE;
    }


    //getter and setters
    public List<UserPost> getUserPost() {
        // Live list. A caller that keeps it will not see a later replacement made by
        // getUserPostFromServer().
        return userPost;
    }

    public void setUserPost(List<UserPost> userPost) {
        this.userPost = userPost;
    }

    public List<UserPost> getPostsMap() {
        return postsMap;
    }

    public void setPostsMap(List<UserPost> postsMap) {
        this.postsMap = postsMap;
    }


    /**
     * Returns the list object that paged loads clear and append to, so a holder of it sees new
     * pages after onAlertLoaded(true). This holds unless getGenericsPost() or setGenericPost has
     * swapped the reference.
     */
    public List<UserPost> getGenericPostList() {
        return genericPost;
    }

    /**
     * Later paged loads call clear and addAll on the list passed in here, so it must be
     * modifiable.
     */
    public void setGenericPost(List<UserPost> genericPost) {
        this.genericPost = genericPost;
    }


    //Metodos Server
    public void getGenericsPost() {
        // Loads the newest 20 neighbourhood posts in one reply, without paging. Its filter differs
        // from getGenericPostParseQuery: it does not include group or zip_code, does not require
        // sos_type to exist, and does not exclude type 1 posts.
        LogD.d(TAG, "getGenericsPromosPromotedParseQuery...");
        ParseQuery<UserPost> query = ParseQuery.getQuery("User_post");
        query.orderByDescending("createdAt");
        query.include("userinfo");
        query.setLimit(20);
        query.whereNotEqualTo("for_review", true);
        query.whereNotEqualTo("hidden", true);
        query.whereNotEqualTo("archived", true);
        query.whereNotEqualTo("sos_type", -1);
        query.whereEqualTo("category", CategoriesManager.getInstance().getCategoryMiBarrio());

        query.findInBackground(new FindCallback<UserPost>() {
            public void done(List<UserPost> objects, ParseException e) {
                if (e == null) {
                    // An empty reply keeps the previous genericPost and sends PostEvent(false),
                    // the same flag as a failure, so subscribers cannot tell the two apart from
                    // the flag alone.
                    if (objects != null && objects.size() > 0) {
                        PostManager.this.genericPost = convertDataForItemList(objects);
                        LogD.d(TAG, "Hay generic Post: " + objects.size());
                        BusProvider.get().post(new PostEvent(true));

                    } else {
                        LogD.d(TAG, "No se han encontrado generic post");
                        BusProvider.get().post(new PostEvent(false));
                    }
                } else {
                    LogD.d(TAG, "ERROR:  " + e.getMessage());
                    e.printStackTrace();
                    BusProvider.get().post(new PostEvent(false));
                }
            }
        });
    }

    /**
     * Bus-based paged load. skip is the number of rows already loaded; for example, skip 20 with
     * the page size of 20 asks for rows 21 to 40. It builds a local query, so cancelQuery and the
     * other loaders never cancel it.
     */
    public void getGenericsPost(final int skip) {
        LogD.d(TAG, "getGenericsPromosPromotedParseQuery...");
        ParseQuery<UserPost> query = getGenericPostParseQuery();
        query.setSkip(skip);
        query.findInBackground(getAllGenericPostCallback(skip));
    }

    /**
     * View-based paged load that replaces the shared query. Results land in genericPost, and the
     * view is told through onAlertLoaded, plus onParseError on failure.
     */
    public void getGenericsPost(final int skip, final AlertListFragmentView view) {
        LogD.d(TAG, "getGenericsPromosPromotedParseQuery...");
        if (query != null) {
            query.cancel();
        }

        query = getGenericPostParseQuery();
        query.setSkip(skip);
        query.findInBackground(getAllGenericPostCallback(skip, view));
    }

    /**
     * Limits the feed to posts whose zip_code is in userZipcodes and reports through the bus. A
     * null or empty list is only logged; the constraint is still added and the query still runs.
     */
    public void getGenericsPostByZipcode(final int skip, List<ZipCode> userZipcodes) {
        LogD.d(TAG, "getGenericsPromosPromotedParseQuery...");
        if (query != null) {
            query.cancel();
        }
        query = getGenericPostParseQuery();
        query.setSkip(skip);
        if (userZipcodes == null || userZipcodes.size() == 0) {
            LogD.e(TAG, " +++++++++++++++ ZIP CODES 0 or NULL  ADDED FOR QUERY!!!!! Please research!!!! +++++++++++");
        }
        query.whereContainedIn("zip_code", userZipcodes);
        query.findInBackground(getAllGenericPostCallback(skip));
    }

    /**
     * Same zip-code filter as the bus version, but the outcome goes to the view through
     * onAlertLoaded and onParseError.
     */
    public void getGenericsPostByZipcode(final int skip, List<ZipCode> currentQueryZipcodes, final AlertListFragmentView view) {
        LogD.d(TAG, "getGenericsPromosPromotedParseQuery...");
        if (query != null) {
            query.cancel();
        }
        query = getGenericPostParseQuery();
        query.setSkip(skip);
        if (currentQueryZipcodes == null || currentQueryZipcodes.size() == 0) {
            LogD.e(TAG, " +++++++++++++++ ZIP CODES 0 or NULL  ADDED FOR QUERY!!!!! Please research!!!! +++++++++++");
        }
        query.whereContainedIn("zip_code", currentQueryZipcodes);
        query.findInBackground(getAllGenericPostCallback(skip, view));
    }

    /**
     * Base query for every paged feed, group and favourites load. It sorts newest first with 20
     * rows per page, and fetches the userinfo, group and zip_code pointers in the same reply so
     * they can be shown without extra calls. It leaves out posts under review, hidden, archived,
     * without sos_type, with sos_type -1 (the SOS posts), and type 1 posts. Callers add skip and
     * further filters afterwards.
     */
    private ParseQuery<UserPost> getGenericPostParseQuery() {
        ParseQuery<UserPost> query = ParseQuery.getQuery("User_post");
        query.orderByDescending("createdAt");
        query.include("userinfo");
        query.include("group");
        query.include("zip_code");
        query.setLimit(20);
        query.whereExists("sos_type");
        // whereNotEqualTo also lets through rows where the field is absent, so posts that were
        // never given these flags still appear.
        query.whereNotEqualTo("for_review", true);
        query.whereNotEqualTo("hidden", true);
        query.whereNotEqualTo("archived", true);
        query.whereNotEqualTo("sos_type", -1);
        query.whereEqualTo("category", CategoriesManager.getInstance().getCategoryMiBarrio());
        query.whereNotEqualTo("type", 1); //Excluye grupo publicaciones
        return query;
    }


    /**
     * Builds the callback for group-post pages. With skip 0 it clears groupsList before adding;
     * with any other skip it appends; then the view gets onAlertLoaded(true). On failure
     * groupsList is left as it was, and the view gets onAlertLoaded(false) followed by
     * onParseError.
     */
    @NonNull
    FindCallback<UserPost> getAllPostGroupCallback(final int skip, final AlertListFragmentView view) {
        return new FindCallback<UserPost>() {
            public void done(List<UserPost> objects, ParseException e) {

                if (e == null) {
                    // Example: skip 0 returning 20 rows leaves 20 entries; a following call with
                    // skip 20 returning 20 rows leaves 40.
                    if (skip == 0) {
                        PostManager.this.groupsList.clear();
                        PostManager.this.groupsList.addAll(convertDataForItemList(objects));
                    } else {
                        PostManager.this.groupsList.addAll(convertDataForItemList(objects));
                    }

                    view.onAlertLoaded(true);
                } else {
                    LogD.d(TAG, "ERROR:  " + e.getMessage());
                    e.printStackTrace();
                    view.onAlertLoaded(false);
                    view.onParseError(e);
                }
            }
        };
    }

    /**
     * Same paging rule applied to genericPost. The list is updated before onAlertLoaded, so the
     * view reads the new rows through getGenericPostList when it is told.
     */
    @NonNull
    FindCallback<UserPost> getAllGenericPostCallback(final int skip, final AlertListFragmentView view) {
        return new FindCallback<UserPost>() {
            public void done(List<UserPost> objects, ParseException e) {
                if (e == null) {
                    LogD.d(TAG, "SKIP_________>: " + skip);
                    if (skip == 0) {
                        PostManager.this.genericPost.clear();
                        PostManager.this.genericPost.addAll(convertDataForItemList(objects));
                    } else {
                        PostManager.this.genericPost.addAll(convertDataForItemList(objects));
                    }

                    view.onAlertLoaded(true);
                } else {
                    LogD.d(TAG, "ERROR:  " + e.getMessage());
                    e.printStackTrace();
                    view.onAlertLoaded(false);
                    view.onParseError(e);
                }
            }
        };
    }

    /**
     * Bus variant of the paging callback: the same clear-or-append rule, then PostEvent(true). A
     * failure posts PostEvent(false) and leaves genericPost unchanged.
     */
    @NonNull
    FindCallback<UserPost> getAllGenericPostCallback(final int skip) {
        return new FindCallback<UserPost>() {
            public void done(List<UserPost> objects, ParseException e) {
                if (e == null) {

                    if (skip == 0) {
                        PostManager.this.genericPost.clear();
                        PostManager.this.genericPost.addAll(convertDataForItemList(objects));
                    } else {
                        PostManager.this.genericPost.addAll(convertDataForItemList(objects));
                    }
                    BusProvider.get().post(new PostEvent(true));

                } else {
                    LogD.d(TAG, "ERROR:  " + e.getMessage());
                    e.printStackTrace();
                    BusProvider.get().post(new PostEvent(false));
                }
            }
        };
    }

    /**
     * Prepares rows for display in place and returns the same list it was given. For each post, it
     * reads every entry of the pictures JSON array as an object, collects that object's url, and
     * hands the collected list to addPhotos. An entry that is not an object, or that has no url,
     * throws JSONException and is skipped. Posts without a pictures array get no addPhotos call.
     * Posts with a video name also get the YouTube id extracted from it.
     */
    private List<UserPost> convertDataForItemList(List<UserPost> alertPosts) {


        for (int i = 0; i < alertPosts.size(); i++) {
            JSONArray arrayPhotos = alertPosts.get(i).getPictures();
            List<String> urlPhotos = null;
            if (arrayPhotos != null) {
                urlPhotos = new ArrayList<String>();
                for (int j = 0; j < arrayPhotos.length(); j++) {
                    try {
                        String url = (String) arrayPhotos.getJSONObject(j).get("url");
                        LogD.d(TAG, "URL: " + url);
                        urlPhotos.add(url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                alertPosts.get(i).addPhotos(urlPhotos);
            }


            String videoString = alertPosts.get(i).getVideoName();
            if (videoString != null) {
                alertPosts.get(i).setVideoYoutubeId(UtilsYoutube.extractYTId(videoString));
            }

        }

        return alertPosts;
    }


    /**
     * Map load by radius: posts whose location lies within kmPreferences kilometres of
     * actualLocation. It uses the same moderation and category filters as the feed, but makes no
     * setLimit call and does not include userinfo.
     */
    public void getPostsWhereWithinKilometers(ParseGeoPoint actualLocation, double kmPreferences, final AlertMapFragmentView view) {
        LogD.d(TAG, "getPostsWhereWithinKilometers...");
        ParseQuery<UserPost> query = ParseQuery.getQuery("User_post");
        query.whereWithinKilometers("location", actualLocation, kmPreferences);
        query.whereNotEqualTo("sos_type", -1);
        query.whereNotEqualTo("for_review", true);
        query.whereNotEqualTo("hidden", true);
        query.whereNotEqualTo("archived", true);
        query.whereEqualTo("category", CategoriesManager.getInstance().getCategoryMiBarrio());
        query.findInBackground(new FindCallback<UserPost>() {
            public void done(List<UserPost> results, ParseException e) {
                setDataPostMapResult(results, view, e);
            }
        });
    }

    /**
     * Map load for the visible rectangle. Parse's whereWithinGeoBox takes the southwest corner
     * before the northeast one, which is why the arguments are passed in the opposite order from
     * this method's parameters.
     */
    public void getPostsFromServerWithinGeoBox(ParseGeoPoint northeast, ParseGeoPoint southwest, final AlertMapFragmentView view) {
        ParseQuery<UserPost> query = ParseQuery.getQuery("User_post");
        query.whereWithinGeoBox("location", southwest, northeast);
        query.whereNotEqualTo("sos_type", -1);
        query.whereNotEqualTo("for_review", true);
        query.whereNotEqualTo("hidden", true);
        query.whereNotEqualTo("archived", true);
        query.include("userinfo");
        query.whereEqualTo("category", CategoriesManager.getInstance().getCategoryMiBarrio());
        query.findInBackground(new FindCallback<UserPost>() {
            public void done(List<UserPost> results, ParseException e) {
                setDataPostMapResult(results, view, e);
            }
        });
    }

    /**
     * Shared by both map loads. On success the processed rows become postsMap; on failure postsMap
     * keeps its previous contents and the view is told false.
     */
    private void setDataPostMapResult(List<UserPost> results, AlertMapFragmentView view, ParseException e) {
        if (e == null) {
            postsMap = setFinalResultPostMap(results, view);
        } else {
            showException(e, view);
        }
    }

    /**
     * The map view gets only onAlertLoaded(false); unlike the list loads, no onParseError call is
     * made here.
     */
    private void showException(ParseException e, AlertMapFragmentView view) {
        LogD.d(TAG, "ERROR:  " + e.getMessage());
        e.printStackTrace();
        view.onAlertLoaded(false);
    }

    /**
     * Returns the list that becomes postsMap. When rows came back, they pass through
     * SOSMapUtils.removeEmptyPositionPost and the view is told true. When none came back, the list
     * is cleared and the view is told false.
     */
    private List<UserPost> setFinalResultPostMap(List<UserPost> results, AlertMapFragmentView view) {
        // Set before the view is told, since it reads getPostsMap; the list is filtered in place.
        postsMap = results;
        if (results != null && results.size() > 0) {

            LogD.d(TAG, "Result: " + results.size());
            results = SOSMapUtils.removeEmptyPositionPost(results);
            LogD.d(TAG, "Hay Alerts por location para el mapa: " + results.size());
            view.onAlertLoaded(true);
        } else {
            results.clear();
            LogD.d(TAG, "No se han encontrado alerts por location para el mapa");
            view.onAlertLoaded(false);
        }
        return results;
    }

    private List<PeoplePost> convertParsePostAudios(List<PeoplePost> posts) {
        for (int i = 0; i < posts.size(); i++) {
            if (posts.get(i).getAudio() != null) {
                posts.get(i).setPath(posts.get(i).getAudio().getUrl());
                posts.get(i).setFileName(posts.get(i).getAudioName());
            }
        }
        return posts;
    }

    /**
     * Builds a new list of the map posts' locations in postsMap order, so entry i of the result
     * belongs to postsMap entry i.
     */
    public List<ParseGeoPoint> getPostsMapGeopoints() {
        List<ParseGeoPoint> poisSOS = new ArrayList<ParseGeoPoint>();
        for (int i = 0; i < postsMap.size(); i++) {
            poisSOS.add(postsMap.get(i).getLocation());
        }
        return poisSOS;
    }

    public UserPost getCurrentAlertPost() {
        return currentAlertPost;
    }

    public void setCurrentAlertPost(UserPost currentAlertPost) {
        this.currentAlertPost = currentAlertPost;
    }

    /**
     * Clears the alert selection; getCurrentAlertPost returns null until it is set again.
     */
    public void resetCurrentAlertPost() {
        this.currentAlertPost = null;
    }

    /**
     * Linear search of the current map posts by objectId. It returns the first match, or null when
     * the id is not among them, for example after a new map load has replaced postsMap.
     */
    public UserPost getMapPost(String postId) {
        UserPost userPostResult = null;
        for (int i = 0; i < postsMap.size(); i++) {
            if (postsMap.get(i).getObjectId().equals(postId)) {
                userPostResult = postsMap.get(i);
                break;
            }
        }
        return userPostResult;
    }

    public UserPost getPostSelectedForDetail() {
        return postSelectedForDetail;
    }

    public void setPostSelectedForDetail(UserPost postSelectedForDetail) {
        this.postSelectedForDetail = postSelectedForDetail;
    }

    /**
     * Loads the current user's own SOS posts, newest first. The listener receives the result even
     * when it is empty; without a listener the result goes out as an SOSSentEvent. On error
     * nothing is delivered.
     */
    public void getPostSOSSent(final SOSSentPresenter.SOSSentPresenterCallback listener) {
        ParseQuery<UserPost> query = ParseQuery.getQuery("User_post");
        // sos_type -1 together with the SOS category marks SOS posts; the feed and map queries in
        // this class exclude sos_type -1.
        query.whereEqualTo("sos_type", -1);
        query.whereEqualTo("userinfo", UserManager.getInstance().getUserInfo());
        query.whereEqualTo("category", CategoriesManager.getInstance().getCategorySOS());
        query.addDescendingOrder("createdAt");
        query.findInBackground(new FindCallback<UserPost>() {
            public void done(List<UserPost> result, ParseException e) {
                if (e == null) {
                    if (result != null && result.size() > 0) {
                        LogD.d(TAG, "SIze SOS sent: " + result.size());
                    } else {
                        LogD.d(TAG, "SOS Sent nof found");
                    }
                    if (listener != null) {
                        listener.onLoadedSent(result);
                    } else {
                        // The event's flag says whether any rows came back, and the result list is
                        // attached in both cases.
                        SOSSentEvent event = new SOSSentEvent(result != null && result.size() > 0);
                        event.setPost(result);
                        BusProvider.get().post(event);
                    }
                } else {
                    LogD.d(TAG, "ERROR:  " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads SOS posts whose objectId is in usersPostIds, newest first. Unlike getPostSOSSent, the
     * listener is called only when at least one row comes back. An empty reply, an error or a null
     * listener delivers nothing.
     */
    public void getPostSOSReceiver(List<String> usersPostIds, final SOSSentPresenter.SOSSentPresenterCallback listener) {
        ParseQuery<UserPost> query = ParseQuery.getQuery("User_post");
        query.whereEqualTo("sos_type", -1);
        query.whereEqualTo("category", CategoriesManager.getInstance().getCategorySOS());
        query.whereContainedIn("objectId", usersPostIds);
        query.addDescendingOrder("createdAt");
        query.findInBackground(new FindCallback<UserPost>() {
            public void done(List<UserPost> result, ParseException e) {
                if (e == null) {
                    if (result != null && result.size() > 0) {
                        LogD.d(TAG, "SIze SOS sent: " + result.size());
                        if (listener != null) {
                            listener.onLoadedSent(result);
                        }
                    } else {
                        LogD.d(TAG, "SOS Sent nof found");
                    }
                } else {
                    LogD.d(TAG, "ERROR:  " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads all non-moderated neighbourhood posts of the signed-in user, newest first, without a
     * setLimit call. One SOSSentEvent is always posted after the reply and carries the exception.
     * The converted posts are attached, and userPost is replaced, only when rows came back, so an
     * empty reply keeps the previous list.
     */
    public void getUserPostFromServer() {
        ParseQuery<UserPost> query = ParseQuery.getQuery("User_post");
        query.whereEqualTo("userinfo", UserManager.getInstance().getUserInfo());
        query.whereNotEqualTo("for_review", true);
        query.whereNotEqualTo("hidden", true);
        query.whereNotEqualTo("archived", true);
        query.whereEqualTo("category", CategoriesManager.getInstance().getCategoryMiBarrio());
        query.addDescendingOrder("createdAt");
        query.findInBackground(new FindCallback<UserPost>() {
            public void done(List<UserPost> results, ParseException e) {
                SOSSentEvent event = new SOSSentEvent(ParseUtils.getResultParseCallback(e));
                event.setException(e);
                if (e == null) {
                    if (results != null && results.size() > 0) {
                        PostManager.this.userPost = convertDataForItemList(results);
                        LogD.d(TAG, "SIze parseUser post: " + results.size());
                        event.setPost(results);

                    } else {
                        LogD.d(TAG, "UserPost nof found");
                    }
                } else {
                    LogD.d(TAG, "ERROR:  " + e.getMessage());
                    e.printStackTrace();
                }
                BusProvider.get().post(event);
            }
        });
    }

    /**
     * Loads the posts of the Userinfo with id idUser through a pointer built from the id alone,
     * without fetching it. The review, hidden and archived filters apply only when someone else's
     * profile is shown. They are skipped when the id is the signed-in user's own, or when no
     * Userinfo is signed in.
     */
    public void getUserPostFromServer(String idUser) {
        ParseQuery<UserPost> query = ParseQuery.getQuery("User_post");
        Userinfo user = (Userinfo) Userinfo.createWithoutData("Userinfo", idUser);
        query.whereEqualTo("userinfo", user);

        if (UserManager.getInstance().getUserInfo() != null && !UserManager.getInstance().getUserInfo().getObjectId().equals(idUser)) {
            query.whereNotEqualTo("for_review", true);
            query.whereNotEqualTo("hidden", true);
            query.whereNotEqualTo("archived", true);
        }

        query.whereEqualTo("category", CategoriesManager.getInstance().getCategoryMiBarrio());
        query.addDescendingOrder("createdAt");
        query.findInBackground(new FindCallback<UserPost>() {
            public void done(List<UserPost> results, ParseException e) {
                if (e == null) {
                    if (results != null && results.size() > 0) {
                        LogD.d(TAG, "SIze parseUser post: " + results.size());
                        // The converted posts travel only on the event; the manager keeps no copy
                        // of this user's posts.
                        PostEvent event = new PostEvent(true);
                        event.setPost(convertDataForItemList(results));
                        BusProvider.get().post(event);
                    } else {
                        LogD.d(TAG, "UserPost nof found");
                        BusProvider.get().post(new PostEvent(false));
                    }
                } else {
                    LogD.d(TAG, "ERROR:  " + e.getMessage());
                    e.printStackTrace();

                    PostEvent event = new PostEvent(false);
                    event.setException(e);
                    BusProvider.get().post(event);
                }
            }
        });
    }

    /**
     * Favourites reuse the feed base query, so type 1 and SOS posts are left out, and the favs
     * field must contain the signed-in ParseUser. The limit is raised from 20 to 1000 so the
     * favourites come back in one reply rather than in pages.
     */
    public void getFavoritesPostFromServer() {

        ParseQuery<UserPost> query = getGenericPostParseQuery();
        query.whereContainedIn("favs", Arrays.asList(ParseUser.getCurrentUser()));
        query.setLimit(1000);
        query.findInBackground(getAllFavoritePostCallback());
    }

    /**
     * On success it replaces favoritePost with the converted rows, even when there are none, then
     * posts PostFavoriteEvent(true). On failure it keeps the old list and posts false.
     */
    @NonNull
    private FindCallback<UserPost> getAllFavoritePostCallback() {
        return new FindCallback<UserPost>() {
            public void done(List<UserPost> objects, ParseException e) {
                if (e == null) {
                    PostManager.this.favoritePost = convertDataForItemList(objects);
                    BusProvider.get().post(new PostFavoriteEvent(true));

                } else {
                    LogD.d(TAG, "ERROR:  " + e.getMessage());
                    e.printStackTrace();
                    BusProvider.get().post(new PostFavoriteEvent(false));
                }
            }
        };
    }

    public void getFavoritesPostFromServer(int skip) {
        new Throwable("getFavoritesPostFromServer: skip NOT IMPLEMENT !!!");
    }


    /**
     * Finds who favourited one post through three chained background queries: the post itself,
     * then the users in its favs relation, then the Userinfo rows pointing at those users. Each
     * step starts only after the previous one succeeds. A failure at any step posts
     * UsersFavoriteEvent(false); success posts true with the Userinfo list. A post that is under
     * review, hidden or archived is not found, so that case also ends in false.
     */
    public void getUsersPostFromServer(String idPost) {
        ParseQuery<UserPost> query = ParseQuery.getQuery("User_post");
        query.whereNotEqualTo("for_review", true);
        query.whereNotEqualTo("hidden", true);
        query.whereNotEqualTo("archived", true);
        query.whereEqualTo("objectId", idPost);
        query.getFirstInBackground(new GetCallback<UserPost>() {
            @Override
            public void done(UserPost userPost, ParseException e) {
                if (e == null) {

                    // favs is a relation, so its members come from a separate query, not from the
                    // fetched post.
                    ParseRelation<ParseUser> relation = userPost.getRelation("favs");
                    ParseQuery<ParseUser> qry = relation.getQuery();
                    qry.findInBackground(new FindCallback<ParseUser>() {
                        @Override
                        public void done(List<ParseUser> parseUsers, ParseException e) {
                            if (e == null) {
                                ArrayList<ParseUser> listUser = (ArrayList<ParseUser>) parseUsers;
                                ParseQuery<Userinfo> qry = ParseQuery.getQuery("Userinfo");
                                // Matches Userinfo rows by their user pointer to the
                                // favouriting users.
                                qry.whereContainedIn(Userinfo.USER_POINTER, listUser);
                                qry.findInBackground(new FindCallback<Userinfo>() {
                                    @Override
                                    public void done(List<Userinfo> objects, ParseException e) {
                                        if (e == null) {
                                            UsersFavoriteEvent event = new UsersFavoriteEvent(true);

                                            event.setUsers(objects);
                                            BusProvider.get().post(event);

                                        } else {
                                            e.printStackTrace();
                                            BusProvider.get().post(new UsersFavoriteEvent(false));
                                        }
                                    }
                                });

                            } else {
                                e.printStackTrace();
                                BusProvider.get().post(new UsersFavoriteEvent(false));
                            }
                        }
                    });

                } else {
                    e.printStackTrace();
                    BusProvider.get().post(new UsersFavoriteEvent(false));
                }

            }
        });
    }


    /**
     * Same loading and event handling as getUserPostFromServer(String), but posts flagged
     * anonymous are always dropped, even on the user's own profile, where the moderation filters
     * are skipped.
     */
    public void getUserPostFromServerWithAnonimousPost(String idUser, boolean shoowAnonimousPost) {
        ParseQuery<UserPost> query = ParseQuery.getQuery("User_post");
        Userinfo user = (Userinfo) Userinfo.createWithoutData("Userinfo", idUser);
        query.whereEqualTo("userinfo", user);

        if (UserManager.getInstance().getUserInfo() != null && !UserManager.getInstance().getUserInfo().getObjectId().equals(idUser)) {
            LogD.d(TAG, "Added data for not anonimous post");
            query.whereNotEqualTo("for_review", true);
            query.whereNotEqualTo("hidden", true);
            query.whereNotEqualTo("archived", true);

        }

        query.whereNotEqualTo("anonymous", true);

        query.whereEqualTo("category", CategoriesManager.getInstance().getCategoryMiBarrio());
        query.addDescendingOrder("createdAt");
        query.findInBackground(new FindCallback<UserPost>() {
            public void done(List<UserPost> results, ParseException e) {
                if (e == null) {
                    if (results != null && results.size() > 0) {
                        LogD.d(TAG, "SIze parseUser post: " + results.size());
                        PostEvent event = new PostEvent(true);
                        event.setPost(convertDataForItemList(results));
                        BusProvider.get().post(event);
                    } else {
                        LogD.d(TAG, "UserPost nof found");
                        BusProvider.get().post(new PostEvent(false));
                    }
                } else {
                    LogD.d(TAG, "ERROR:  " + e.getMessage());
                    e.printStackTrace();
                    PostEvent event = new PostEvent(false);
                    event.setException(e);
                    BusProvider.get().post(event);
                }
            }
        });
    }

    /**
     * Cancels whichever list query was last stored in the shared field. Loads that build a local
     * query, such as getGenericsPost(int) and getPostByAllMyGroups, are not affected.
     */
    public void cancelQuery() {
        if (query != null) {
            query.cancel();
        }
    }

    /**
     * Feed limited to a fixed 5 km radius around the chosen location. It is paged into genericPost
     * and reported to the view like the other view-based feed loads.
     */
    public void getGenericsPostByLocation(final int skip, UserLocationParseObject myLocationSelected, final AlertListFragmentView view) {
        LogD.d(TAG, "getGenericsPostByLocation...");
        if (query != null) {
            query.cancel();
        }
        query = getGenericPostParseQuery();
        query.setSkip(skip);
        query.whereWithinKilometers("location", myLocationSelected.getLocation(), 5d);
        query.findInBackground(getAllGenericPostCallback(skip, view));
    }

    /**
     * Two-stage load. It first fetches the user's groups through ContactsRelationsManager, then
     * queries the posts of those groups with type 1 and pages them into groupsList. When the group
     * load fails, only a log line is written and the view is never told that loading ended.
     */
    public void getPostByAllMyGroups(final int skip, final AlertListFragmentView view) {
        ContactsRelationsManager.getInstance().getAllMyIncludeAndOwnerUserGroupsFromServer(new GroupsLoadedCallback() {
            @Override
            public void onGroupsLoaded(GroupsEvent result) {
                if (result.isResult()) {
                    // Local query, so cancelQuery and the shared-query loaders never cancel it.
                    // The base query's type exclusion is followed here by an equality on type 1.
                    ParseQuery<UserPost> query = getGenericPostParseQuery();
                    query.setSkip(skip);
                    query.whereContainedIn("group", result.getGroups());
                    query.whereEqualTo("type", 1);
                    query.findInBackground(getAllPostGroupCallback(skip, view));

                } else {
                    LogD.d(TAG, "No hay grupos");
                }
            }
        });


    }

    /**
     * Loads the newest 20 posts of one group and replaces the shared query. The event's result
     * flag comes from ParseUtils.getResultParseCallback(e), and posts are set on it only on
     * success. The event goes to the view whenever one is given. Nothing is stored in groupsList.
     */
    public void getPostsByGroup(UserGroup userGroup, final GroupPostsLoadedCallback view) {
        if (query != null) {
            query.cancel();
        }
        query = getGenericPostParseQuery();
        query.whereEqualTo("group", userGroup);
        query.whereEqualTo("type", 1); //Group Posts
        query.findInBackground(new FindCallback<UserPost>() {
            @Override
            public void done(List<UserPost> posts, ParseException e) {
                final UserpostGroupEvent event = new UserpostGroupEvent(ParseUtils.getResultParseCallback(e));
                if (e == null) {
                    event.setPosts(posts);
                } else {
                    e.printStackTrace();
                }
                if (view != null) {
                    view.onPostsGroupLoaded(event);
                }
            }
        });
    }

    /**
     * Country-wide feed: matches country_code exactly and pages into genericPost like the other
     * view-based loads.
     */
    public void getPostByAllMyCountry(FragmentActivity activity, final int skip, String countryCodeFromParse, final AlertListFragmentView view) {
        if (query != null) {
            query.cancel();
        }
        query = getGenericPostParseQuery();
        query.setSkip(skip);
        query.whereEqualTo("country_code", countryCodeFromParse);
        query.findInBackground(getAllGenericPostCallback(skip, view));
    }

    /**
     * Live list filled by getPostByAllMyGroups; resetGroupPosts empties this same object.
     */
    public List<UserPost> getGenericPostGroups() {
        return groupsList;
    }

    public void setGenericPostGroups(List<UserPost> mGroupsList) {
        this.groupsList = mGroupsList;
    }

    /**
     * Creates a report that points at the post and at the signed-in ParseUser and Userinfo, then
     * saves it in the background. With no callback given, a toast tells the user whether the later
     * post save worked. With a callback, the caller receives that post save's result instead.
     */
    public void reportPost(final UserPost userPost, final int reportTypeOther, final String othertext, SaveCallback callback) {
        final ReportPost report = new ReportPost();
        report.setReportType(reportTypeOther);
        report.setReportText(othertext);
        report.setReportedPost(userPost);
        report.setSenderUser(ParseUser.getCurrentUser());
        report.setSenderUserinfo(UserManager.getInstance().getUserInfo());

        final SaveCallback finalCallback = callback;
        report.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                // Runs after the report save returns, whether it succeeded or failed. The post
                // gets the report appended and reported set, then is saved.
                userPost.getReports().add(report);
                userPost.setReported(true);

                if (finalCallback == null) {
                    userPost.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            String result = App.getApplication().getString(R.string.text_report_post_ok);
                            if (e != null) {
                                result = App.getApplication().getString(R.string.text_report_post_error);
                            }
                            Toast.makeText(App.getApplication(), result, Toast.LENGTH_LONG).show();
                        }
                    });

                } else {
                    userPost.saveInBackground(finalCallback);
                }


            }
        });

    }

    /**
     * Empties groupsList in place, so a view holding the list from getGenericPostGroups sees it
     * empty too; the next group load with skip 0 fills it again.
     */
    public void resetGroupPosts() {
        if (groupsList != null) {
            groupsList.clear();
        }
    }
}
