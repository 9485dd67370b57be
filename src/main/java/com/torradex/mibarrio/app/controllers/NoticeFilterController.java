/*
 * Runs the notice filter choice in up to two dialogs: the type dialog applies types 0 and 2 at
 * once, while type 1 first fetches the current user's locations and opens a second dialog to pick
 * one. Only a completed choice writes to Hawk: the type, plus the location and its list position
 * for type 1. Then the fragments are told. A choice does not change typeFilterNotice, which
 * follows the stored type only through setTypeFilterNotice; filterLocationChanged marks a location
 * picked since the last such call.
 */
package com.torradex.mibarrio.app.controllers;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torradex.android.data.model.parse.UserLocationParseObject;
import com.torradex.android.interactors.MyLocationsInteractor;
import com.torradex.android.managers.MyLocationsManager;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.listeners.NoticieHeaderController;
import com.torradex.mibarrio.app.ui.dialog.DialogFilterNoticesByMyLocationType;
import com.torradex.mibarrio.app.ui.dialog.DialogMessage;
import com.torradex.mibarrio.app.ui.dialog.DialogNoticeFilterByType;
import com.orhanobut.hawk.Hawk;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.List;

/**
 * Keeps the chosen notice filter in Hawk: the type (0 my zip codes, 1 one of my locations, 2
 * received) and, for type 1, the chosen location. After a choice, every fragment of the host
 * activity that is a NoticieHeaderController is told.
 */
public class NoticeFilterController {

    private static final String TAG = NoticeFilterController.class.getSimpleName();

    /**
     * Hawk keys: the stored type, the chosen location object, and that location's index in the
     * list it was picked from, which preselects the row the next time the dialog opens.
     */
    private static final String PREFE_NOTICE_TYPE_FILTER = "prefe_notice_type_filter";
    private static final String PREFE_NOTICE_LOCATION_FILTER = "prefe_notice_location_filter";
    private static final String PREFE_NOTICE_LOCATION_FILTER_POSITION = "prefe_notice_location_filter_position";
    private static final int FILTER_MY_LOCATIONS = 1;

    private final FragmentActivity activity;
    /**
     * The type the notices were last loaded with; starts as the stored one.
     */
    private int typeFilterNotice;
    /**
     * Cached per instance; filled either by a pick in the location dialog or lazily from Hawk by
     * getMyLocationSelected.
     */
    private UserLocationParseObject myLocationSelected;
    private boolean filterLocationChanged = false;

    /**
     * The context must be a FragmentActivity, otherwise this throws ClassCastException.
     */
    public NoticeFilterController(Context context) {
        this.activity = (FragmentActivity) context;
        // Defaults to 0, the my zip codes filter, when nothing is stored yet.
        this.typeFilterNotice = Hawk.get(PREFE_NOTICE_TYPE_FILTER, 0);
    }

    public int getTypeFilterNotice() {
        return typeFilterNotice;
    }

    /**
     * Called when the notices are loaded again, so a location change counts as used from here on.
     */
    public void setTypeFilterNotice(int typeFilterNotice) {
        this.typeFilterNotice = typeFilterNotice;
        this.filterLocationChanged = false;
    }

    public boolean isFilterLocationChanged() {
        return filterLocationChanged;
    }

    /**
     * The location chosen in this session, else the one stored in Hawk, else null.
     */
    public UserLocationParseObject getMyLocationSelected() {
        if (myLocationSelected == null) {
            myLocationSelected = Hawk.get(PREFE_NOTICE_LOCATION_FILTER, null);
        }
        return myLocationSelected;
    }

    public void showSelectFilterNoticesDialog(final Context context) {
        DialogNoticeFilterByType dialog = new DialogNoticeFilterByType(context);
        dialog.show(R.string.text_title_filter_post, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                LogD.d(TAG, "Selected: " + i + " || text: " + charSequence);
                // Type 1 is not stored here. If loading the locations fails, none exist, or the
                // second dialog is left without a pick, the type stored before stays in place.
                if (i != FILTER_MY_LOCATIONS) {
                    Hawk.put(PREFE_NOTICE_TYPE_FILTER, i);
                }
                materialDialog.dismiss();
                // My locations needs a location first; the others apply at once.
                if (i == FILTER_MY_LOCATIONS) {
                    loadMyLocations(context);
                } else {
                    notifyFilterSelected(i);
                }
                return true;
            }
        }, Hawk.get(PREFE_NOTICE_TYPE_FILTER, 0));
    }

    private void loadMyLocations(final Context context) {
        // On a failed query only the stack trace is printed; no dialog opens and no fragment is
        // notified.
        MyLocationsInteractor.getUserLocations(ParseUser.getCurrentUser(), new FindCallback<UserLocationParseObject>() {
            @Override
            public void done(List<UserLocationParseObject> list, ParseException e) {
                if (e == null) {
                    showFilterDialogByMyLocations(context, list);
                } else {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showFilterDialogByMyLocations(final Context context, final List<UserLocationParseObject> list) {
        // The fetched list, even when null or empty, replaces the one kept by MyLocationsManager.
        MyLocationsManager.getInstance().setMyLocations(list);
        if (list == null || list.size() == 0) {
            // With no saved locations, offer the way to add one instead of a selection dialog.
            new DialogMessage(context).show(context.getString(R.string.filter_by_location),
                    context.getString(R.string.text_not_filter_by_location),
                    context.getString(R.string.text_go_to_my_locations), null, new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            MiBarrioActivityManager.goToFiltersSection(activity, 2);
                        }
                    });
            return;
        }
        // names keeps the order of list, so the index i returned by the dialog selects
        // list.get(i).
        CharSequence[] names = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            names[i] = list.get(i).getName();
        }
        DialogFilterNoticesByMyLocationType dialog = new DialogFilterNoticesByMyLocationType(context);
        dialog.show(R.string.filter_by_location, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                myLocationSelected = list.get(i);
                filterLocationChanged = true;
                // Example: picking the second row stores position 1, the location and type 1, and
                // sets filterLocationChanged. The fragments are then notified with type 1, and the
                // next dialog opens with row 1 preselected.
                Hawk.put(PREFE_NOTICE_LOCATION_FILTER_POSITION, i);
                Hawk.put(PREFE_NOTICE_LOCATION_FILTER, myLocationSelected);
                Hawk.put(PREFE_NOTICE_TYPE_FILTER, FILTER_MY_LOCATIONS);
                materialDialog.dismiss();
                notifyFilterSelected(FILTER_MY_LOCATIONS);
                return true;
            }
        }, Hawk.get(PREFE_NOTICE_LOCATION_FILTER_POSITION, 0), names);
    }

    private void notifyFilterSelected(int typeFilter) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // getFragments can return null when no fragment was added; null entries in the list are
        // skipped too, since instanceof is false for null.
        if (fragments == null) {
            return;
        }
        for (Fragment fragment : fragments) {
            // Each listener gets the location from getMyLocationSelected. For types 0 and 2 this
            // may be a location stored by an earlier type 1 choice, or null.
            if (fragment instanceof NoticieHeaderController) {
                ((NoticieHeaderController) fragment).onFilterSelected(typeFilter, getMyLocationSelected());
            }
        }
    }
}
