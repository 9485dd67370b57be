/*
 * Loads and caches promotion data from Parse and hands the results to UI views or to the event
 * bus. Data types covered: promoted promotions, a business's promotions, nearby businesses and map
 * posts. Each loader builds a query and runs it in the background. Its callback writes the page
 * into a list field, replacing the list when skip is 0 and appending otherwise, then notifies the
 * caller. Kept query fields let a new load cancel the previous one of the same kind. Creating a
 * promotion is a fixed sequence: initNewPromo builds the drafts, then saveNewPromotion chains
 * banner upload, coupon upload, promo save and promoted save.
 */
package com.torradex.mibarrio.app.data.managers;

import com.torradex.android.bus.BusProvider;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.ZipCode;
import com.torradex.android.data.model.parse.Business;
import com.torradex.android.data.model.parse.BusinessPromo;
import com.torradex.android.data.model.parse.BusinessPromoProduct;
import com.torradex.android.data.model.parse.BusinessPromoPromoted;
import com.torradex.android.data.model.parse.UserLocationParseObject;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.events.ProductsPromoEvent;
import com.torradex.android.events.PromotionEvent;
import com.torradex.android.managers.BusinessManager;
import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.ParseUtils;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.views.CountPromotionsBusinessView;
import com.torradex.android.views.ProductsPromoView;
import com.torradex.android.views.PromotionView;
import com.torradex.mibarrio.app.events.PostEvent;
import com.torradex.mibarrio.app.ui.home.AlertListFragmentView;
import com.torradex.mibarrio.app.ui.home.AlertMapFragmentView;
import com.torradex.mibarrio.app.ui.home.BusinessesView;
import com.torradex.mibarrio.app.ui.home.PromotionsFragmentView;
import com.torradex.mibarrio.app.ui.promos.BusinessPromoEvent;
import com.torradex.mibarrio.app.ui.promos.BusinessPromoPromotedEvent;
import com.torradex.mibarrio.app.ui.promos.BusinessPromoPromotedView;
import com.torradex.mibarrio.app.ui.promos.BusinessPromoView;
import com.torradex.mibarrio.app.ui.promos.PromoEvent;
import com.torradex.mibarrio.app.ui.promos.PromoPromotedView;
import com.torradex.mibarrio.app.ui.promos.PromoView;
import com.parse.CountCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * One shared instance holds all state. Each list field is a cache that background Parse callbacks
 * fill and that screens later read by position or objectId, so readers see whatever the last
 * finished load left there.
 */
public class PromotionsManager {

    private static final String TAG = PromotionsManager.class.getSimpleName();

    /**
     * Created on the first getInstance call and reused afterwards; the fields below live as long
     * as this object.
     */
    public static PromotionsManager INSTANCE;

    /**
     * Shared by loadBusinessPromotions and loadMyPromotions, so starting either one cancels a
     * pending query of the other.
     */
    private ParseQuery<BusinessPromo> businessPromotionsParseQuery;
    /**
     * Set only by loadAllBusinesses and cancelled by cancelQueryBusinneses or the next business
     * load.
     */
    private ParseQuery<Business> businessParseQuery;
    /**
     * Holds the single lookup made by loadPromotionPromoted, so a new lookup or
     * cancelQueryBusinnessPromotionPromoted stops the pending one.
     */
    private ParseQuery<BusinessPromoPromoted> promotedParseQuery;
    private ParseQuery<BusinessPromoPromoted> myPromotedParseQuery;

    /**
     * One field serves the zip-code, location, all-promotions and business-promoted loaders, so
     * starting any of them cancels whichever of those is still pending.
     */
    private ParseQuery<BusinessPromoPromoted> businessPromoPromotedParseQuery;

    /**
     * Paged cache filled by every promoted-promotion callback; position lookups and objectId
     * searches read from it.
     */
    public List<BusinessPromoPromoted> businessPromoPromoteds;
    /**
     * Paged cache of one business's promotions; getCountPromotions also checks which business its
     * first entry points to.
     */
    private List<BusinessPromo> businessPromo;
    private List<Business> business;

    /**
     * Posts returned by the two map queries; getMapPromo searches it by objectId.
     */
    private List<UserPost> promosMap;

    /**
     * Replaced as a whole by each successful loadMyPromotions; a failed load leaves the previous
     * list in place.
     */
    private List<BusinessPromo> myPromotions;

    private BusinessPromo newPromo;
    private BusinessPromoPromoted newPromoPromoted;

    /**
     * Set by the caller through setDistancePromo and cleared to 0 by resetPromo; nothing in this
     * class reads it to filter a query.
     */
    private int distancePromo;

    private BusinessPromoProduct currentProduct;

    private BusinessPromo currentPromo;

    public BusinessPromoPromoted getNewPromoPromoted() {
        return newPromoPromoted;
    }

    public void setNewPromoPromoted(BusinessPromoPromoted newPromoPromoted) {
        this.newPromoPromoted = newPromoPromoted;
    }

    public BusinessPromo getNewPromo() {
        return newPromo;
    }

    public void setNewPromo(BusinessPromo newPromo) {
        this.newPromo = newPromo;
    }

    public List<Business> getBusiness() {
        return business;
    }

    public void setBusiness(List<Business> business) {
        this.business = business;
    }

    /**
     * Lazily creates an empty list, so this getter never returns null, unlike getBusiness or
     * getPromosMap.
     */
    public List<BusinessPromo> getBusinessPromo() {
        if (businessPromo == null)
            businessPromo = new ArrayList<>();

        return businessPromo;
    }

    public void setBusinessPromo(List<BusinessPromo> businessPromo) {
        this.businessPromo = businessPromo;
    }

    public List<UserPost> getPromosMap() {
        return promosMap;
    }

    public void setPromosMap(List<UserPost> promosMap) {
        this.promosMap = promosMap;
    }

    /**
     * Same lazy creation as getBusinessPromo. Calling it once also ensures the list exists before
     * the callbacks that clear it without a null check.
     */
    public List<BusinessPromoPromoted> getBusinessPromoPromoteds() {
        if (businessPromoPromoteds == null) {
            businessPromoPromoteds = new ArrayList<>();
        }
        return businessPromoPromoteds;
    }

    public void setBusinessPromoPromoteds(List<BusinessPromoPromoted> businessPromoPromoteds) {
        this.businessPromoPromoteds = businessPromoPromoteds;
    }

    /**
     * Lazy creation: the first call builds the manager and every later call returns that same
     * object.
     */
    public static PromotionsManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PromotionsManager();
        }
        return INSTANCE;
    }


    /**
     * Base query for promoted promotions. The final sort is send_date newest first, with business
     * ascending as the tie-break. The include calls return the linked promo and business objects
     * in the same response. Each page holds at most 20 rows.
     */
    public ParseQuery<BusinessPromoPromoted> getGenericsPromosPromotedParseQuery() {
        LogD.d(TAG, "getGenericsPromosPromotedParseQuery...");

        final ParseQuery<BusinessPromoPromoted> businessPromoPromotedParseQuery = ParseQuery.getQuery("Business_promo_promoted");

        businessPromoPromotedParseQuery.orderByDescending("createdAt");
        businessPromoPromotedParseQuery.include(BusinessPromoPromoted.PROMO);
        businessPromoPromotedParseQuery.include(BusinessPromoPromoted.BUSSINESS);
        businessPromoPromotedParseQuery.setLimit(20);
        businessPromoPromotedParseQuery.orderByDescending("send_date");
        businessPromoPromotedParseQuery.addAscendingOrder("business");

        return businessPromoPromotedParseQuery;
    }

    /**
     * Newest promotions first. No limit is set here, so the server's default page size applies
     * unless the caller sets one.
     */
    public ParseQuery<BusinessPromo> getGenericsBusinessPromotionsParseQuery() {
        LogD.d(TAG, "getGenericsBusinessPromotionsParseQuery...");

        final ParseQuery<BusinessPromo> businessPromotionsParseQuery = ParseQuery.getQuery("Business_promo");

        businessPromotionsParseQuery.orderByDescending("createdAt");
        return businessPromotionsParseQuery;
    }

    /**
     * At most 20 businesses per page with no explicit order. Callers add the skip, activation and
     * distance filters.
     */
    public ParseQuery<Business> getGenericsBusinessParseQuery() {
        LogD.d(TAG, "getGenericsBusinessParseQuery...");

        final ParseQuery<Business> businessParseQuery = ParseQuery.getQuery("Businesses");

        businessParseQuery.setLimit(20);

        return businessParseQuery;
    }

    /**
     * On success the first page (skip 0) replaces the cached list and later pages append to it.
     * For example, skip 0 then skip 20 with full pages leaves 40 rows cached. The view receives
     * only the page just loaded. On error the view is still told the load finished, with the
     * callback's objects, and then receives the exception.
     */
    FindCallback getGenericPromosCallback(final int skip, final PromotionsFragmentView view) {
        return new FindCallback<BusinessPromoPromoted>() {
            @Override
            public void done(List<BusinessPromoPromoted> objects, ParseException e) {
                if (e == null) {

                    if (businessPromoPromoteds == null)
                        businessPromoPromoteds = new ArrayList<>();

                    if (skip == 0) {
                        businessPromoPromoteds.clear();
                        businessPromoPromoteds.addAll(objects);
                    } else {
                        businessPromoPromoteds.addAll(objects);
                    }

                    view.onPromotionsLoaded(skip, objects);

                } else {
                    LogD.d(TAG, "ERROR:  " + e.getMessage());
                    e.printStackTrace();

                    view.onPromotionsLoaded(skip, objects);
                    view.onParseError(e);
                }
            }
        };
    }

    /**
     * The count comes from the countInBackground step in loadBusinessPromotions and travels with
     * every page, so the view can tell whether more pages remain. A null view is allowed; the
     * cache is updated either way.
     */
    FindCallback getGenericBusinessPromotionsCallback(final int skip, final BusinessPromoView view, final int count) {
        return new FindCallback<BusinessPromo>() {
            @Override
            public void done(List<BusinessPromo> objects, ParseException e) {

                // The event's result code is derived from the exception up front, so the success
                // and error paths deliver the same event type.
                BusinessPromoEvent event = new BusinessPromoEvent(ParseUtils.getResultParseCallback(e));

                if (e == null) {

                    if (businessPromo == null)
                        businessPromo = new ArrayList<>();

                    if (skip == 0) {
                        businessPromo.clear();
                        businessPromo.addAll(objects);
                    } else {
                        businessPromo.addAll(objects);
                    }

                    event.setBusinessPromo(objects);
                    event.setSkip(skip);
                    event.setCount(count);

                    if (view != null)
                        view.onBusinessPromoLoaded(skip, event);

                } else {
                    LogD.d(TAG, "ERROR:  " + e.getMessage());
                    e.printStackTrace();

                    if (view != null) {
                        view.onBusinessPromoLoaded(skip, event);
                        view.onParseError(e);
                    }
                }
            }
        };
    }

    /**
     * Same paging rule as the other callbacks, applied to the promoted list. The
     * BusinessPromoPromotedEvent carries the page and skip but no total count.
     */
    FindCallback getGenericBusinessPromoPromotedCallback(final int skip, final BusinessPromoPromotedView view) {
        return new FindCallback<BusinessPromoPromoted>() {
            @Override
            public void done(List<BusinessPromoPromoted> objects, ParseException e) {

                BusinessPromoPromotedEvent event = new BusinessPromoPromotedEvent(ParseUtils.getResultParseCallback(e));

                if (e == null) {

                    if (businessPromoPromoteds == null)
                        businessPromoPromoteds = new ArrayList<>();

                    if (skip == 0) {
                        businessPromoPromoteds.clear();
                        businessPromoPromoteds.addAll(objects);
                    } else {
                        businessPromoPromoteds.addAll(objects);
                    }

                    event.setBusinessPromoPromoted(objects);
                    event.setSkip(skip);

                    if (view != null)
                        view.onBusinessPromoPromotedLoaded(skip, event);

                } else {
                    LogD.d(TAG, "ERROR:  " + e.getMessage());
                    e.printStackTrace();

                    if (view != null) {
                        view.onBusinessPromoPromotedLoaded(skip, event);
                        view.onParseError(e);
                    }
                }
            }
        };
    }

    /**
     * Replaces or extends the business cache by skip, exactly like the promotion callbacks. Unlike
     * those, it expects a non-null view.
     */
    FindCallback getGenericBusinessCallback(final int skip, final BusinessesView view) {
        return new FindCallback<Business>() {
            @Override
            public void done(List<Business> objects, ParseException e) {
                if (e == null) {

                    if (business == null) {
                        business = new ArrayList<>();
                    }

                    if (skip == 0) {
                        business.clear();
                        business.addAll(objects);
                    } else {
                        business.addAll(objects);
                    }

                    view.onBusinessesLoaded(skip, objects);

                } else {
                    LogD.d(TAG, "ERROR:  " + e.getMessage());
                    e.printStackTrace();

                    view.onBusinessesLoaded(skip, objects);
                    view.onParseError(e);
                }
            }
        };
    }

    /**
     * The query here is local and not stored in a field, so it neither cancels nor can be
     * cancelled by the other promoted loaders. The outcome is announced on the bus as a PostEvent.
     */
    public void getGenericsPromos(final int skip) {
        LogD.d(TAG, "getGenericsPromos...");

        final ParseQuery<BusinessPromoPromoted> businessPromoPromotedParseQuery = getGenericsPromosPromotedParseQuery();
        businessPromoPromotedParseQuery.setSkip(skip);

        businessPromoPromotedParseQuery.findInBackground(getAllGenericPromosCallback(skip));
    }

    /**
     * Overload of the query builder name that actually runs the query. It cancels any pending
     * shared promoted query first, then reports the result to an alert list view.
     */
    public void getGenericsPromosPromotedParseQuery(final int skip, final AlertListFragmentView view) {
        LogD.d(TAG, "getGenericsPromosPromotedParseQuery...");

        if (businessPromoPromotedParseQuery != null)
            businessPromoPromotedParseQuery.cancel();

        businessPromoPromotedParseQuery = getGenericsPromosPromotedParseQuery();
        businessPromoPromotedParseQuery.setSkip(skip);
        businessPromoPromotedParseQuery.findInBackground(getAllGenericPromosCallback(skip, view));
    }

    /**
     * Restricts the promoted query to rows whose zip_code is one of the user's zip codes. The
     * result is announced on the bus rather than sent to a view.
     */
    public void getGenericsPostByZipcode(final int skip, List<ZipCode> userZipcodes) {
        LogD.d(TAG, "getGenericsPromosPromotedParseQuery...");

        if (businessPromoPromotedParseQuery != null)
            businessPromoPromotedParseQuery.cancel();

        businessPromoPromotedParseQuery = getGenericsPromosPromotedParseQuery();
        businessPromoPromotedParseQuery.setSkip(skip);

        // A null or empty list is only logged; the query still runs with that argument.
        if (userZipcodes == null || userZipcodes.size() == 0) {
            LogD.e(TAG, " +++++++++++++++ ZIP CODES 0 or NULL  ADDED FOR QUERY!!!!! Please research!!!! +++++++++++");
        }

        businessPromoPromotedParseQuery.whereContainedIn( "zip_code", userZipcodes );
        businessPromoPromotedParseQuery.findInBackground(getAllGenericPromosCallback(skip));
    }

    /**
     * Same zip-code filter as the overload above, but the outcome goes to the given alert list
     * view instead of the bus.
     */
    public void getGenericsPostByZipcode(final int skip, List<ZipCode> userZipcodes, AlertListFragmentView view) {
        LogD.d(TAG, "getGenericsPromosPromotedParseQuery...");

        if (businessPromoPromotedParseQuery != null)
            businessPromoPromotedParseQuery.cancel();

        businessPromoPromotedParseQuery = getGenericsPromosPromotedParseQuery();
        businessPromoPromotedParseQuery.setSkip(skip);

        if (userZipcodes == null || userZipcodes.size() == 0) {
            LogD.e(TAG, " +++++++++++++++ ZIP CODES 0 or NULL  ADDED FOR QUERY!!!!! Please research!!!! +++++++++++");
        }

        businessPromoPromotedParseQuery.whereContainedIn( "zip_code", userZipcodes );
        businessPromoPromotedParseQuery.findInBackground(getAllGenericPromosCallback(skip, view));
    }

    /**
     * Precondition: businessPromoPromoteds must already exist, because this callback clears or
     * appends without creating it. The view receives only a success flag and must read the rows
     * from the shared list.
     */
    FindCallback getAllGenericPromosCallback(final int skip, final AlertListFragmentView view) {
        return new FindCallback<BusinessPromoPromoted>() {
            @Override
            public void done(List<BusinessPromoPromoted> objects, ParseException e) {

                if (e == null) {

                    if (skip == 0) {
                        businessPromoPromoteds.clear();
                        businessPromoPromoteds.addAll(objects);
                    } else {
                        businessPromoPromoteds.addAll(objects);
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
     * Same list update as the view overload. Success or failure is posted on the bus as a
     * PostEvent, so any subscriber screen can refresh.
     */
    FindCallback getAllGenericPromosCallback(final int skip) {
        return new FindCallback<BusinessPromoPromoted>() {
            @Override
            public void done(List<BusinessPromoPromoted> objects, ParseException e) {

                if (e == null) {
                    if (skip == 0) {
                        businessPromoPromoteds.clear();
                        businessPromoPromoteds.addAll(objects);
                    } else {
                        businessPromoPromoteds.addAll(objects);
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
     * The distance is in kilometres around geoPoint. Parse not-equal filters also match rows where
     * the field is unset, so only posts explicitly flagged for review, hidden or archived are
     * dropped. Posts whose sos_type is -1 are dropped too.
     */
    public void getPostsWhereWithinKilometers(final ParseGeoPoint geoPoint, double maxDistance, final AlertMapFragmentView view) {
        LogD.d(TAG, "getPostsWhereWithinKilometers...");

        // The rows come from the User_post class.
        final ParseQuery<UserPost> query = ParseQuery.getQuery("User_post");
        query.whereWithinKilometers("location", geoPoint, maxDistance);
        query.whereNotEqualTo("sos_type", -1);
        query.whereNotEqualTo("for_review", true);
        query.whereNotEqualTo("hidden", true);
        query.whereNotEqualTo("archived", true);
        // Limits results to the category object supplied by CategoriesManager.
        query.whereEqualTo("category", CategoriesManager.getInstance().getCategoryMiBarrio());
        query.findInBackground(new FindCallback<UserPost>() {
            @Override
            public void done(List<UserPost> results, ParseException e) {
                setDataPostMapResult(results, view, e);
            }
        });
    }

    /**
     * Parse expects the box as south-west then north-east corner, which is why the arguments are
     * passed in reverse of this method's parameter order.
     */
    public void getPostsFromServerWithinGeoBox(ParseGeoPoint northEast, ParseGeoPoint southWest, final AlertMapFragmentView view){

        final ParseQuery<UserPost> query = ParseQuery.getQuery("User_post");
        query.whereWithinGeoBox("location", southWest, northEast);
        query.whereNotEqualTo("sos_type", -1);
        query.whereNotEqualTo("for_review", true);
        query.whereNotEqualTo("hidden", true);
        query.whereNotEqualTo("archived", true);
        // Fetches each post's userinfo object with the post, so the map can show author data
        // without a second request.
        query.include("userinfo");
        query.whereEqualTo("category", CategoriesManager.getInstance().getCategoryMiBarrio());
        query.findInBackground(new FindCallback<UserPost>() {
            @Override
            public void done(List<UserPost> results, ParseException e) {
                setDataPostMapResult(results, view, e);
            }
        });
    }

    /**
     * Shared tail of both map queries: a success replaces promosMap, and a failure leaves the old
     * map data untouched.
     */
    private void setDataPostMapResult(List<UserPost> results, AlertMapFragmentView view, ParseException e) {
        if (e == null) {
            promosMap = setFinalResultPromosMap(results, view);
        } else {
            showException(e, view);
        }
    }

    /**
     * The view is told only that loading failed; the exception itself is logged, not passed on.
     */
    private void showException(ParseException e, AlertMapFragmentView view) {
        LogD.d(TAG, "ERROR:  " + e.getMessage());
        e.printStackTrace();
        view.onAlertLoaded(false);
    }

    /**
     * A non-empty result is reported as true. An empty list is cleared and reported as false, so
     * promosMap then holds an empty list.
     */
    private List<UserPost> setFinalResultPromosMap(List<UserPost> results, AlertMapFragmentView view) {
        if(results != null && results.size() > 0) {
            LogD.d(TAG, "Result: " + results.size());
            LogD.d(TAG, "Hay Alerts por location para el mapa: " + results.size());
            view.onAlertLoaded(true);
        }
        else {
            results.clear();
            LogD.d(TAG, "No se han encontrado alerts por location para el mapa");
            view.onAlertLoaded(false);
        }
        return results;
    }

    /**
     * Linear search of the last map result, returning null when no post has that objectId.
     * Precondition: a map query must have succeeded first, since promosMap starts null.
     */
    public UserPost getMapPromo(String objectId) {
        UserPost mapPromotion = null;
        for(int i = 0; i<promosMap.size(); i++) {
            if(promosMap.get(i).getObjectId().equals(objectId)) {
                mapPromotion = promosMap.get(i);
                break;
            }
        }
        return mapPromotion;
    }

    /**
     * Precondition: the selected location must not be null. The shared promoted query is filtered
     * to a fixed 5 km radius around that point.
     */
    public void getGenericsPostByLocation(final int skip, UserLocationParseObject myLocationSelected, AlertListFragmentView view) {
        LogD.d(TAG, "getGenericsPostByLocation...");

        if (businessPromoPromotedParseQuery != null)
            businessPromoPromotedParseQuery.cancel();

        businessPromoPromotedParseQuery = getGenericsPromosPromotedParseQuery();
        businessPromoPromotedParseQuery.setSkip(skip);

        businessPromoPromotedParseQuery.whereWithinKilometers("location", myLocationSelected.getLocation(), 5.0);
        businessPromoPromotedParseQuery.findInBackground(getAllGenericPromosCallback(skip, view));
    }

    /**
     * Loads the unfiltered promoted feed for the promotions tab, reusing the shared query field so
     * it cancels a pending zip-code, location or business-promoted load.
     */
    public void loadAllpromotions(final int skip, final PromotionsFragmentView view) {
        if (businessPromoPromotedParseQuery != null)
            businessPromoPromotedParseQuery.cancel();

        businessPromoPromotedParseQuery = getGenericsPromosPromotedParseQuery();
        businessPromoPromotedParseQuery.setSkip(skip);
        businessPromoPromotedParseQuery.findInBackground(getGenericPromosCallback(skip, view));
    }

    /**
     * Throws a NullPointerException with a message if no page has been loaded yet. A position
     * outside the loaded rows fails in List.get.
     */
    public BusinessPromoPromoted getBusinessPromoPromoted(int position) {
        if (businessPromoPromoteds == null)
            throw new NullPointerException("businessPromoPromoteds null");

        return businessPromoPromoteds.get(position);
    }

    public Business getBusiness(int position) {
        if (business == null)
            throw new NullPointerException("business null");

        return business.get(position);
    }

    /**
     * Returns the business of the first cached promoted promotion linked to that id. It gives null
     * when nothing matches or nothing is cached. Rows without a business are skipped.
     */
    public Business getBusinnesFromPromoPromoteds(String idBusiness) {

        if (businessPromoPromoteds != null) {
            for (int i = 0; i < businessPromoPromoteds.size(); i++) {
                if (businessPromoPromoteds.get(i).getBusinesses() != null && businessPromoPromoteds.get(i).getBusinesses().getObjectId().equals(idBusiness)) {
                    return businessPromoPromoteds.get(i).getBusinesses();
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * Precondition: the business list must be loaded, since it is read without a null check. Null
     * entries are skipped and null is returned when no id matches.
     */
    public Business getBusiness(String idBusiness) {
        for (int i = 0; i < business.size(); i++) {
            if (business.get(i) != null && business.get(i).getObjectId().equals(idBusiness)) {
                return business.get(i);
            }
        }
        return null;
    }

    /**
     * Works in two steps on one query object. First it counts the business's promotions that have
     * a promo_count other than 0. Then it fetches the page, passing that count to the callback so
     * the view can compare it with the rows loaded.
     */
    public void loadBusinessPromotions(final int skip, Business business, final BusinessPromoView view) {
        if (businessPromotionsParseQuery != null)
            businessPromotionsParseQuery.cancel();

        final ParseQuery<BusinessPromo> query = getGenericsBusinessPromotionsParseQuery();
        businessPromotionsParseQuery = query;
        businessPromotionsParseQuery.setSkip(skip);
        businessPromotionsParseQuery.whereEqualTo("business", business);
        // Both filters together keep only promotions whose promo_count is set and not 0.
        businessPromotionsParseQuery.whereExists( "promo_count" );

        businessPromotionsParseQuery.whereNotEqualTo( "promo_count", 0);

        businessPromotionsParseQuery.countInBackground(new CountCallback() {
            @Override
            public void done(int count, ParseException e) {
                if (e == null) {

                    // Only the query this call started is run; if a newer load has replaced the
                    // field, this count is dropped.
                    if (businessPromotionsParseQuery != query)
                        return;

                    // Cancels any pending work on this query object before it is reused for the
                    // find.
                    query.cancel();
                    query.findInBackground(getGenericBusinessPromotionsCallback(skip, view, count));
                } else {
                    // On a count failure the page is never fetched; the view only receives the
                    // error.
                    view.onParseError(e);
                }
            }
        });
    }

    /**
     * Loads the promoted promotions of one business that list the current user's Userinfo in their
     * people array and have a people_count above 0.
     */
    public void loadBusinessPromotionsPromoted(final int skip, Business business, final BusinessPromoPromotedView view) {
        if (businessPromoPromotedParseQuery != null) {
            businessPromoPromotedParseQuery.cancel();
        }

        businessPromoPromotedParseQuery = getGenericsPromosPromotedParseQuery();
        businessPromoPromotedParseQuery.setSkip(skip);

        businessPromoPromotedParseQuery.whereEqualTo("business", business);

        // Wraps the single Userinfo in a one-element list, because whereContainedIn needs a
        // collection.
        final List<Userinfo> userinfo = Arrays.asList(UserManager.getInstance().getUserInfo());
        businessPromoPromotedParseQuery.whereContainedIn("people", userinfo);

        businessPromoPromotedParseQuery.whereGreaterThan("people_count", 0);

        businessPromoPromotedParseQuery.findInBackground(getGenericBusinessPromoPromotedCallback(skip, view));
    }

    /**
     * Stops whichever of loadBusinessPromotions or loadMyPromotions last set the shared query.
     */
    public void cancelQueryBusinnesPromotions() {
        if (businessPromotionsParseQuery != null)
            businessPromotionsParseQuery.cancel();
    }

    /**
     * Cancels the shared promoted query, so it stops any of the feed, zip-code, location or
     * business-promoted loads that is pending.
     */
    public void cancelQueryBusinnessPromotionsPromoted() {
        if (businessPromoPromotedParseQuery != null)
            businessPromoPromotedParseQuery.cancel();
    }

    /**
     * Returns null when nothing is cached. A position past the loaded rows fails in List.get.
     */
    public BusinessPromo getBusinessPromo(int position) {

        if (businessPromo != null) {
            return businessPromo.get(position);
        } else {
            return null;
        }
    }

    /**
     * Precondition: the promoted list must exist. Returns null when no cached row has that
     * objectId.
     */
    public BusinessPromoPromoted getBusinessPromoPromoted(String objectId) {

        BusinessPromoPromoted businessPromoPromoted = null;

        for(int i = 0; i < businessPromoPromoteds.size(); i++) {
            if (businessPromoPromoteds.get(i).getObjectId().equals(objectId)) {
                businessPromoPromoted = businessPromoPromoteds.get(i);
                break;
            }
        }

        return businessPromoPromoted;
    }

    /**
     * Searches only the cached pages of business promotions and returns null when the id is absent
     * or nothing is cached.
     */
    public BusinessPromo getBusinessPromo(String promoObjectId) {

        if (businessPromo != null) {
            for (int i = 0; i < businessPromo.size(); i++) {
                if (businessPromo.get(i).getObjectId().equals(promoObjectId))
                    return businessPromo.get(i);
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * Fetches one promotion by objectId together with its business. The event goes to the view
     * when one is given and is posted on the bus otherwise. On error the event carries only the
     * result code.
     */
    public void loadPromotion(String objectId, final PromoView view) {
        ParseQuery<BusinessPromo> query = ParseQuery.getQuery(BusinessPromo.class);
        query.whereEqualTo("objectId", objectId);
        query.include("business");
        query.getFirstInBackground(new GetCallback<BusinessPromo>() {
            @Override
            public void done(BusinessPromo businessPromo, ParseException e) {

                PromoEvent event = new PromoEvent(ParseUtils.getResultParseCallback(e));

                if (e == null) {
                    event.setPromo(businessPromo);
                } else {
                    e.printStackTrace();
                }

                if (view != null) {
                    view.onPromoLoaded(event);
                } else {
                    BusProvider.get().post(event);
                }
            }
        });
    }

    /**
     * filterRadiusSelected maps to a radius in km: 1→1, 2→2, 3→5, 4→1000 (treated as all); 0 or any
     * other value keeps 0.5.
     */
    public void loadAllBusinesses(int skip, int filterRadiusSelected, final BusinessesView view) {

        // A new business load stops the previous one, so results of an older radius or page cannot
        // overwrite the cache later.
        if (businessParseQuery != null) {
            businessParseQuery.cancel();
        }

        businessParseQuery = getGenericsBusinessParseQuery();
        businessParseQuery.setSkip(skip);
        businessParseQuery.whereEqualTo("activated", true);

        // Default radius used when the filter value matches no case below.
        double radiusKm = 0.5;

        switch (filterRadiusSelected) {
            case 1:
                radiusKm = 1.0;
                break;

            case 2:
                radiusKm = 2.0;
                break;

            case 3:
                radiusKm = 5.0;
                break;

            case 4:
                radiusKm = 1000.0; //ALL
                break;
        }

        // With no user location no distance filter is added, so the query returns activated
        // businesses anywhere. For example, filter 3 with a known location keeps businesses within
        // 5.0 km.
        if(UserManager.getInstance().getUserInfo() != null
                && UserManager.getInstance().getUserInfo().getLocation() != null) {
            businessParseQuery.whereWithinKilometers("location", UserManager.getInstance().getUserInfo().getLocation(), radiusKm);
        } else {
            LogD.e(TAG, "*** ERROR: LOCATION NOT FOUND FOR PROMO!!!");
        }

        businessParseQuery.findInBackground(getGenericBusinessCallback(skip, view));
    }

    /**
     * Stops a pending loadAllBusinesses query; the cached business list is left as it is.
     */
    public void cancelQueryBusinneses() {
        if (businessParseQuery != null)
            businessParseQuery.cancel();
    }

    /**
     * Each call cancels the previous query and builds a new one, so each call looks up only the
     * new id.
     */
    public void loadPromotionPromoted(String promoObjectId, final PromoPromotedView view) {

        if (promotedParseQuery != null)
            promotedParseQuery.cancel();
        promotedParseQuery = ParseQuery.getQuery(BusinessPromoPromoted.class);

        // Builds a pointer holding only the objectId, so the query can match on the promo field
        // without fetching the promotion first.
        BusinessPromo promo = BusinessPromo.createWithoutData(BusinessPromo.class, promoObjectId);
        promotedParseQuery.whereEqualTo("promo", promo);

        promotedParseQuery.getFirstInBackground(new GetCallback<BusinessPromoPromoted>() {
            @Override
            public void done(BusinessPromoPromoted promoPromoted, ParseException e) {
                BusinessPromoPromotedEvent event = new BusinessPromoPromotedEvent(ParseUtils.getResultParseCallback(e));
                if (e == null) {
                    event.setPromoPromoted(promoPromoted);
                } else {
                    e.printStackTrace();
                }

                // Same delivery rule as loadPromotion: the view if one is given, otherwise the
                // bus.
                if (view != null) {
                    view.onPromoPromotedLoaded(event);
                } else {
                    BusProvider.get().post(event);
                }
            }
        });
    }

    /**
     * Cancels only the single promoted lookup made by loadPromotionPromoted.
     */
    public void cancelQueryBusinnessPromotionPromoted() {
        if (promotedParseQuery != null)
            promotedParseQuery.cancel();
    }

    public void cancelQueryMyPromotionsPromoted() {
        if (myPromotedParseQuery != null)
            myPromotedParseQuery.cancel();
    }

    /**
     * Any running query is cancelled and a fresh one is built, so no skip or promo_count
     * constraint from an earlier load carries over. The skip
     * argument here is only echoed to the callback.
     */
    public void loadMyPromotions(final int skip, final BusinessPromoView callback) {
        if (businessPromotionsParseQuery != null) {
            businessPromotionsParseQuery.cancel();
        }
        businessPromotionsParseQuery = getGenericsBusinessPromotionsParseQuery();
        // Filters by the business BusinessManager currently holds, so that business must be set
        // before this runs.
        businessPromotionsParseQuery.whereEqualTo("business", BusinessManager.getInstance().getCurrentBusiness());
        businessPromotionsParseQuery.findInBackground(new FindCallback<BusinessPromo>() {
            @Override
            public void done(List<BusinessPromo> objects, ParseException e) {
                BusinessPromoEvent event = new BusinessPromoEvent(ParseUtils.getResultParseCallback(e));
                if (e == null) {
                    event.setBusinessPromo(objects);
                    // Stores the list object Parse returned, replacing rather than merging with
                    // the earlier value.
                    myPromotions = objects;
                    LogD.d(TAG, "Promos: " + objects.size());
                } else {
                    LogD.e(TAG, "error on loadMyPromotions ");
                }

                // The callback runs on both success and failure; on failure the event has no
                // promotions.
                if (callback != null)
                    callback.onBusinessPromoLoaded(skip, event);
            }
        });
    }

    public List<BusinessPromo> getMyPromotions() {
        return myPromotions;
    }

    public void setMyPromotions(List<BusinessPromo> myPromotions) {
        this.myPromotions = myPromotions;
    }

    /**
     * Builds a fresh draft promotion for the current business with gender target -1 and promo
     * count 1, then its promoted companion. Any exception, such as a missing current business, is
     * logged and passed to the view as a ParseException.
     */
    public void initNewPromo(PromoView view) {
        try {
            newPromo = new BusinessPromo();
            newPromo.setBusiness(BusinessManager.getInstance().getCurrentBusiness());
            newPromo.setGenderTarget( -1 );
            newPromo.setPromoCount(1);

            initNewPromoPromoted(newPromo);
        } catch (Exception e) {
            e.printStackTrace();
            if(view != null)
                view.onParseError(new ParseException(101, e.getMessage()));
        }
    }

    /**
     * The promoted draft points to the new promo and to the current business. It starts not
     * notified and set to be sent by location, using the business's stored location.
     */
    private void initNewPromoPromoted(BusinessPromo newPromo) {
        newPromoPromoted = new BusinessPromoPromoted();
        newPromoPromoted.setPromo(newPromo);
        newPromoPromoted.setBussiness(BusinessManager.getInstance().getCurrentBusiness());
        newPromoPromoted.setNotified(false);
        newPromoPromoted.setSendByLocation(true);
        newPromoPromoted.setLocation(BusinessManager.getInstance().getCurrentBusiness().getLocation());
    }

    /**
     * Clears both drafts and the distance, so the next creation must call initNewPromo again
     * before saving.
     */
    public void resetPromo() {
        LogD.d(TAG, "resetPromo");
        newPromo = null;
        newPromoPromoted = null;
        this.distancePromo = 0;
    }

    public void setCurrentProduct(BusinessPromoProduct product) {
        currentProduct = product;
    }

    public BusinessPromoProduct getCurrentProduct() {
        return currentProduct;
    }

    /**
     * Only the selected product is cleared here; resetProducts also clears the product list in
     * ProductsManager.
     */
    public void resetCurrentProduct() {
        this.currentProduct = null;
    }

    /**
     * Precondition: a draft promo must exist, because the products relation is read from newPromo.
     */
    public ParseRelation<BusinessPromoProduct> getNewPromoProductsRelation() {
        return getNewPromo().getRelation("products");
    }

    /**
     * Query over the products linked to the draft promo through its products relation.
     */
    public ParseQuery<BusinessPromoProduct> getNewPromoProductsQuery() {
        return getNewPromoProductsRelation().getQuery();
    }

    /**
     * Loads the products linked to the draft promotion. The event always reaches a non-null view;
     * on failure it carries only the result code and no products.
     */
    public void getNewPromoProducts(final ProductsPromoView view) {
        ParseQuery<BusinessPromoProduct> query = getNewPromoProductsRelation().getQuery();
        query.findInBackground(new FindCallback<BusinessPromoProduct>() {
            @Override
            public void done(List<BusinessPromoProduct> objects, ParseException e) {
                ProductsPromoEvent event = new ProductsPromoEvent(ParseUtils.getResultParseCallback(e));
                if (e == null) {
                    event.setProducts(objects);

                    LogD.d(TAG, "Products founds OK: " + objects.size());
                } else {
                    e.printStackTrace();
                }

                if (view != null) {
                    view.onProductsLoaded(event);
                }
            }
        });
    }

    /**
     * Entry point of the save chain: banner, then coupon, then promotion, then promoted record.
     * Each step starts the next from its callback. A null promo is only logged, and the view is
     * never called.
     */
    public void saveNewPromotion(final BusinessPromo newPromo, final PromotionView view) {
        if (newPromo != null) {

            saveBannerInBackground(newPromo, view);

        } else {
            LogD.e(TAG, "NEW PROMO NULL");
        }

    }

    /**
     * If the current business has a header picture, it is reused as the banner. Otherwise its raw
     * header bytes, when present, are uploaded as a PNG named from the promo name with spaces as
     * underscores, for example "Happy Hour" gives "Happy_Hour_banner_image.png". A failed upload
     * still continues the chain, just without a banner.
     */
    private void saveBannerInBackground(final BusinessPromo newPromo, final PromotionView view) {

        if (BusinessManager.getInstance().getCurrentBusiness().getHeaderPicture() != null) {
            newPromo.setBannerPic(BusinessManager.getInstance().getCurrentBusiness().getHeaderPicture());
            saveCoupoInBackground(newPromo, view);
        } else if (BusinessManager.getInstance().getCurrentBusiness().getHeaderPictureData() != null && BusinessManager.getInstance().getCurrentBusiness().getHeaderPictureData().length > 0) {

            final ParseFile bannerFile = new ParseFile(newPromo.getName().replace(" ", "_") + "_banner_image.png", BusinessManager.getInstance().getCurrentBusiness().getHeaderPictureData(), "image/png");
            bannerFile.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e != null) {
                        LogD.e(TAG, "Error on saved bannerFile");
                        e.printStackTrace();
                    } else if (bannerFile != null) {
                        newPromo.setBannerPic(bannerFile);
                    }
                    saveCoupoInBackground(newPromo, view);
                }
            });
        } else {
            saveCoupoInBackground(newPromo, view);
        }
    }

    /**
     * Same pattern for the coupon image. An existing promo picture skips the upload. Raw picture
     * bytes are uploaded and stored through setCouponPic. With neither, or after a failed upload,
     * the promotion is saved without a new coupon file.
     */
    private void saveCoupoInBackground(final BusinessPromo newPromo, final PromotionView view) {

        if (newPromo.getPromoPic() != null) {
            savePromoInBackground(newPromo, view);
        } else if (newPromo.getPromoPicData() != null && newPromo.getPromoPicData().length > 0) {

            final ParseFile couponFile = new ParseFile(newPromo.getName().replace(" ", "_") + "_coupon_image.png", newPromo.getPromoPicData(), "image/png");
            couponFile.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e != null) {
                        LogD.e(TAG, "Error on saved couponFile");
                        e.printStackTrace();
                    } else if (couponFile != null) {
                        newPromo.setCouponPic(couponFile);
                    }
                    savePromoInBackground(newPromo, view);
                }
            });
        } else {
            savePromoInBackground(newPromo, view);
        }
    }

    /**
     * Stamps the promoted draft with the current time and copies the promo's people count into it.
     * It then saves the promotion and, only after that succeeds, the promoted record. The inner
     * save reads the newPromoPromoted field, so resetPromo must not run before onPromotionCreated.
     */
    private void savePromoInBackground(final BusinessPromo newPromo, final PromotionView view) {

        if (newPromoPromoted != null) {
            newPromoPromoted.setSendDate(Calendar.getInstance().getTime());
            newPromoPromoted.setPeopleCount(newPromo.getPeopleCount());
        }

        newPromo.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {

                PromotionEvent event = new PromotionEvent(e);

                if (e == null) {

                    event.setPromotion(newPromo);

                    newPromoPromoted.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {

                            // Overwrites the first save's result with this one, so the view sees
                            // an error if the promoted save fails even though the promotion itself
                            // was stored.
                            event.setException(e);

                            if (e == null) {
                                event.setPromotionPromoted(newPromoPromoted);
                            } else {
                                LogD.e(TAG, "error on saved new promo promoted");
                                e.printStackTrace();
                            }

                            if (view != null) {
                                view.onPromotionCreated(event);
                            }
                        }
                    });

                } else {
                    LogD.e(TAG, "error on saved new promo");
                    e.printStackTrace();
                    // When the promotion save fails, the promoted record is never saved.
                    if (view != null) {
                        view.onPromotionCreated(event);
                    }
                }
            }
        });
    }

    /**
     * Clears both the selected product here and the product list kept by ProductsManager.
     */
    public void resetProducts() {
        resetCurrentProduct();
        ProductsManager.getInstance().resetProducts();
    }

    public void setDistancePromo(int distance) {
        this.distancePromo = distance;
    }

    public int getDistancePromo() {
        return distancePromo;
    }

    public void setCurrentPromo(BusinessPromo currentPromo) {
        this.currentPromo = currentPromo;
    }

    public BusinessPromo getCurrentPromo() {
        return currentPromo;
    }

    public void resetCurrentPromo() {
        currentPromo = null;
    }

    /**
     * May notify the view twice. If the cached promotions belong to this business, judged by the
     * first entry's business pointer, the cached size is sent at once with no error. A server
     * count always follows. For example, 3 cached promos of this business give 3 immediately and
     * then the full server count, such as 5.
     */
    public void getCountPromotions(final Business business, final CountPromotionsBusinessView view) {

        if( business != null && businessPromo != null && businessPromo.size() > 0 && businessPromo.get(0).getParseObject("business") != null && business.getObjectId().equals(businessPromo.get(0).getParseObject("business").getObjectId()) && view != null ) {
            view.onPromotionsCountLoaded(businessPromo.size(), null);
        }

        // A separate local query, so this count neither cancels nor is cancelled by
        // loadBusinessPromotions.
        final ParseQuery<BusinessPromo> promotionParseQuery = getGenericsBusinessPromotionsParseQuery();
        promotionParseQuery.whereEqualTo("business", business);

        promotionParseQuery.countInBackground(new CountCallback() {
            @Override
            public void done(int count, ParseException e) {

                // The view gets the count and the error together; on failure the count argument is
                // whatever Parse passed with the error.
                if (view != null)
                    view.onPromotionsCountLoaded(count, e);

                if (e != null) {
                    LogD.e(TAG, "ERROR: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }
}
