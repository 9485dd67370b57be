/*
 * Caches the two menu categories that posts and chats are filed under, SOS and MiBarrio, fetched
 * from the Parse "Menu_categories" class by fixed objectId. Each loader queries the local
 * datastore first and falls back to the server on a query error. A category that is found is
 * stored in its field and pinned locally, so later reads can come from the device. Results arrive
 * asynchronously, so the getters return null until the matching load completes, and
 * MenuCategoryEvents posted on the bus report the outcome.
 */
package com.torradex.mibarrio.app.data.managers;

import com.torradex.android.bus.BusProvider;
import com.torradex.android.data.model.parse.MenuCategories;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.events.MenuCategoryEvents;
import com.parse.DeleteCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

public class CategoriesManager {

    private static final String TAG = CategoriesManager.class.getSimpleName();

    /**
     * Null until loadCategoryMiBarrio succeeds or setCategoryMiBarrio is called; ChatFactory and
     * the generic post builders read it.
     */
    private MenuCategories categoryMiBarrio;

    private MenuCategories categorySOS;
    public static CategoriesManager INSTANCE;

    public static CategoriesManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CategoriesManager();
        }
        return INSTANCE;
    }

    public MenuCategories getCategoryMiBarrio() {
        return categoryMiBarrio;
    }


    public void setCategoryMiBarrio(MenuCategories category) {
        this.categoryMiBarrio = category;
    }

    /**
     * The local lookup runs first; Parse reports a missing first result as a ParseException, so an
     * empty datastore normally lands in the else branch and triggers the server query.
     */
    public void loadCategorySOS() {
        // Query Category SOS
        ParseQuery<MenuCategories> query = getMenuCategoryQuery("gO4xJjsxEM");
        query.fromLocalDatastore();
        query.getFirstInBackground(new GetCallback<MenuCategories>() {
            @Override
            public void done(final MenuCategories menuCategory, ParseException e) {
                if (e == null) {
                    if (menuCategory != null) {
                        categorySOS = menuCategory;
                        LogD.d(TAG, "Category loaded from BBDD: " + menuCategory.getName());
                        // Unpinning and then re-pinning the same object refreshes its local copy;
                        // the pin is issued inside the unpin callback, so it runs after the unpin
                        // completes, whatever the unpin result.
                        categorySOS.unpinInBackground(new DeleteCallback() {
                            @Override
                            public void done(ParseException e) {
                                categorySOS.pinInBackground();
                            }
                        });
                        // For SOS only success posts an event; a failed server fetch leaves
                        // categorySOS unchanged.
                        BusProvider.get().post(new MenuCategoryEvents(true));
                    }
                } else {
                    LogD.d(TAG, "loadCategorySOS ERROR code:  " + e.getCode() + " || " + e.getMessage());
                    // Server fallback: the same objectId query without fromLocalDatastore, so it
                    // goes over the network.
                    ParseQuery<MenuCategories> querySOS = getMenuCategoryQuery("gO4xJjsxEM");
                    querySOS.getFirstInBackground(new GetCallback<MenuCategories>() {
                        @Override
                        public void done(MenuCategories menuCategories, ParseException e) {
                            if (e == null) {
                                categorySOS = menuCategories;
                                LogD.d(TAG, "Category loaded from Server: " + categorySOS.getName());
                                categorySOS.unpinInBackground(new DeleteCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        categorySOS.pinInBackground();
                                    }
                                });
                                BusProvider.get().post(new MenuCategoryEvents(true));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds a query on "Menu_categories" matching a single objectId; callers add
     * fromLocalDatastore when they want the local copy.
     */
    private ParseQuery<MenuCategories> getMenuCategoryQuery(String categoryObjectId) {
        ParseQuery<MenuCategories> query = ParseQuery.getQuery("Menu_categories");
        query.whereEqualTo("objectId", categoryObjectId);
        return query;
    }

    public void loadCategoryMiBarrio() {
        // Query MiBarrio Category
        ParseQuery<MenuCategories> query = getMenuCategoryQuery("w2YDoDQ8qZ");
        query.fromLocalDatastore();
        query.getFirstInBackground(new GetCallback<MenuCategories>() {
            @Override
            public void done(final MenuCategories menuCategory, ParseException e) {
                if (e == null) {
                    if (menuCategory != null) {
                        categoryMiBarrio = menuCategory;
                        LogD.d(TAG, "Category loaded from BBDD: " + categoryMiBarrio.getName());
                        categoryMiBarrio.unpinInBackground(new DeleteCallback() {
                            @Override
                            public void done(ParseException e) {
                                categoryMiBarrio.pinInBackground();
                            }
                        });
                    } else {
                        // A null local result posts false without trying the server; finding the
                        // local copy posts no event.
                        BusProvider.get().post(new MenuCategoryEvents(false));
                    }
                } else {
                    LogD.d(TAG, "loadCategoryMiBarrio ERROR CODE:  " + e.getCode() + " || " + e.getMessage());
                    ParseQuery<MenuCategories> query = getMenuCategoryQuery("w2YDoDQ8qZ");
                    query.getFirstInBackground(new GetCallback<MenuCategories>() {
                        @Override
                        public void done(MenuCategories menuCategories, ParseException e) {
                            if (e == null) {
                                categoryMiBarrio = menuCategories;
                                LogD.d(TAG, "Category loaded from Server: " + categoryMiBarrio.getName());
                                // Pinned directly, without the unpin step used on the local path.
                                menuCategories.pinInBackground();
                            } else {
                                LogD.e(TAG, "loadCategoryMiBarrio getMenuCategoryQuery CODE: " + e.getCode() + " || : " + e.getCause());
                                // A server failure is the other case that posts false, and
                                // categoryMiBarrio is left as it was.
                                BusProvider.get().post(new MenuCategoryEvents(false));
                            }
                        }
                    });
                }
            }
        });

    }


    /**
     * Starts both loads back to back; they run in the background together, so their callbacks and
     * events can arrive in either order.
     */
    public void loadCategories() {
        loadCategorySOS();
       loadCategoryMiBarrio();
    }

    public MenuCategories getCategorySOS() {
        return categorySOS;
    }

    public void setCategorySOS(MenuCategories categorySOS) {
        this.categorySOS = categorySOS;
    }
}
