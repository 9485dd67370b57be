/*
 * Shows the current user's saved locations in a refreshable list and lets the user add, rename or
 * delete them. The fragment is the view for MiLocationsPresenter: onRefresh asks the presenter to
 * load, and the presenter answers through onLoading, onHideLoading and onMyLocationsLoaded, which
 * fill the adapter or show the empty view. Tapping a row or the add button opens the location
 * search. The search result comes back in onActivityResult, which opens a naming dialog and then
 * saves the location. The shared MyLocationsManager list acts as a cache that is read at start and
 * edited before saves complete.
 */
package com.torradex.mibarrio.app.ui.zipcodes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torradex.android.data.model.entities.ZipcodeCountry;
import com.torradex.android.data.model.parse.UserLocationParseObject;
import com.torradex.android.managers.MyLocationsManager;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.android.views.MyLocationsView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.MyLocationsUltimateAdapter;
import com.torradex.mibarrio.app.adapters.UserLocationsRecyclerAdapter;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.managers.gps.GPSManager;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.listeners.OnRecyclerViewItemClickListener;
import com.torradex.mibarrio.app.ui.home.HomeActivity;
import com.marshalchen.ultimaterecyclerview.ObservableScrollState;
import com.marshalchen.ultimaterecyclerview.ObservableScrollViewCallbacks;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.ui.floatingactionbutton.FloatingActionButton;
import com.parse.DeleteCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.torradex.mibarrio.app.data.constants.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the item-click listener for the list rows and as the swipe-refresh listener.
 */
public class MiLocationFiltersFragment extends Fragment implements
        OnRecyclerViewItemClickListener<UserLocationParseObject>,
        MyLocationsView, SwipeRefreshLayout.OnRefreshListener {

    private final static String TAG = MiLocationFiltersFragment.class.getSimpleName();

    /**
     * These fields are package-visible and nullable so the view binder can assign them; the list
     * and the empty container may be missing from the layout, so most uses check them for null
     * first.
     */
    @Nullable @Bind(R.id.ultimate_recycler_view) UltimateRecyclerView recyclerView;
    @Nullable @Bind(R.id.containerEmptyView) View containerEmptyView;
    @Nullable @Bind(R.id.fab_add) FloatingActionButton mFabAdd;

    //Presenter
    private MiLocationsPresenter presenter;

    //variables
    private Activity context;
    private MyLocationsUltimateAdapter adapter;
    /**
     * The location being edited. A row tap sets it and the add button clears it; addNameToLocation
     * reads it to decide between updating this object and creating a new one.
     */
    private UserLocationParseObject userLocationSelected;
    private View header;
    private boolean addedHeader=false;


    public static MiLocationFiltersFragment newInstance() {
        return new MiLocationFiltersFragment();
    }

    public MiLocationFiltersFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MiLocationsPresenter(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_my_filters_by_location,
                container, false);
        ButterKnife.bind(this,view);
        // Reset so that setDataAdapter builds a fresh adapter for this new view instead of reusing
        // one tied to a previous view.
        adapter = null;

        initComponents();

        // The cached locations are shown first, then the list is requested from the server;
        // setInitData can itself start a load when the cache is empty.
        setInitData();
        onRefresh();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title goes to whichever of the two known host activities holds this fragment; any
        // other host keeps its own title.
        if(getActivity() instanceof FiltersFragmentActivity) {
            ((FiltersFragmentActivity) getActivity()).setToolbarTitle(getString(R.string.text_by_location));
        }else{
            if(getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).setToolbarTitle(getString(R.string.text_by_location));
            }
        }
    }


    /**
     * A non-null but empty cache starts a load. A non-empty cache, or a null one, goes straight to
     * setDataAdapterAndViews, where null is shown as the empty state.
     */
    private void setInitData() {
        if (MyLocationsManager.getInstance().getMyLocations() != null && MyLocationsManager.getInstance().getMyLocations().size() <= 0) {
            // Nothing cached yet, load from server
            onRefresh();
        } else {
            setDataAdapterAndViews(MyLocationsManager.getInstance().getMyLocations());
        }
    }

    private void initComponents() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.enableDefaultSwipeRefresh(true);
        recyclerView.setDefaultOnRefreshListener(this);
        recyclerView.setDefaultSwipeToRefreshColorScheme(R.color.accent, R.color.secondary_accent_default, R.color.accent, R.color.secondary_accent_default);
        // A swipe refresh is re-posted through ThreadUtils.runOnUIThread with an argument of 1
        // before it calls this fragment's onRefresh.
        recyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        MiLocationFiltersFragment.this.onRefresh();
                    }
                }, 1);
            }
        });

        recyclerView.setDefaultFloatingActionButton(mFabAdd);
        recyclerView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onUpOrCancelMotionEvent(ObservableScrollState observableScrollState) {
                // Releasing a drag that scrolled down brings the add-button menu back, and one
                // that scrolled up hides it; any other state leaves the menu as it is.
                if (observableScrollState == ObservableScrollState.DOWN) {
                    recyclerView.showFloatingActionMenu();
                } else if (observableScrollState == ObservableScrollState.UP) {
                    recyclerView.hideFloatingActionMenu();
                }
            }
        });

        // Inflated against the inner RecyclerView as parent so its layout params fit, but it is
        // not attached to it here.
        header = getActivity().getLayoutInflater().inflate(R.layout.header_filter_by_location, recyclerView.mRecyclerView, false);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the naming dialog's builder, which needs the host activity as its context.
        this.context=activity;
    }

    /**
     * The adapter is created only once per view, and the click and delete listeners are wired at
     * that moment; each later call only replaces the adapter's data. If the list view is missing,
     * the adapter is still created but is never attached.
     */
    private void setDataAdapter(List<UserLocationParseObject> results) {
        if (adapter == null) {
            adapter = new MyLocationsUltimateAdapter(getActivity(), results);
            if (recyclerView != null) {
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(this);
                if (onClickDelete != null) {
                    adapter.setOnItemClickToDeleteListener(onClickDelete);
                }

            } else {
                ToastD.showText("ultimateRecyclerView Null");
            }
        }
        adapter.setData(results);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override public void onMyLocationsLoaded(List<UserLocationParseObject> locations) {
        LogD.d(TAG, "onMyLocationsLoaded size: " +  MyLocationsManager.getInstance().getMyLocations().size());
        setDataAdapterAndViews(locations);
    }


    /**
     * Null or empty input still gives the adapter an empty list, so rows from an earlier load
     * disappear, and it makes the empty view visible. Any other list hides the empty view.
     */
    private void setDataAdapterAndViews(List<UserLocationParseObject> locations) {
        if (locations != null && locations.size() > 0) {
            if (containerEmptyView != null) {
                containerEmptyView.setVisibility(View.GONE);
            }
            setDataAdapter(locations);
        } else {
            LogD.d(TAG, "Locations not founds");
            setDataAdapter(new ArrayList<UserLocationParseObject>());
            if (containerEmptyView != null) {
                containerEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onHideLoading() {
        // Posted to the UI thread, so callers need not be on it. Skipped once the list view is
        // gone.
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null) {
                    recyclerView.setRefreshing(false);
                }
            }
        });
    }

    @Override public void onLoading() {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null) {
                    recyclerView.setRefreshing(true);
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        // Loads for whichever user ParseUser.getCurrentUser returns at this moment. Results come
        // back through onLoading, onHideLoading and onMyLocationsLoaded.
        presenter.loadUserLocations(ParseUser.getCurrentUser());
    }

    @Override
    public void onItemClick(View view, UserLocationParseObject userLocation) {
        if (userLocation != null) {
            // Remembered so that the naming step after the search updates this object rather than
            // creating another one.
            this.userLocationSelected = userLocation;

            // Seeds the search screen with the row's coordinates and its saved name.
            ZipcodeCountry place = new ZipcodeCountry();
            place.setLatitude(userLocationSelected.getLocation().getLatitude());
            place.setLongitude(userLocationSelected.getLocation().getLongitude());
            place.setCustomName(userLocationSelected.getName());

            MiBarrioActivityManager.startSearchLocationActivityForResult(this, place);


        }

    }

    @OnClick(R.id.fab_add)
    public void onClick(View v) {
        // A new location starts from the current GPS point with an empty name. Clearing the
        // selection makes addNameToLocation create a new object.
        ZipcodeCountry place = new ZipcodeCountry();
        place.setLatitude(GPSManager.getInstance(getActivity()).getGeoPoint().getLatitude());
        place.setLongitude(GPSManager.getInstance(getActivity()).getGeoPoint().getLongitude());
        place.setCustomName("");
        userLocationSelected=null;
        MiBarrioActivityManager.startSearchLocationActivityForResult(this, place);
    }

    /**
     * Only an OK result for request REQUEST_SEARCH_LOCATION whose "place" extra is a ZipcodeCountry opens the naming
     * dialog. Everything is still passed on to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode == Constants.REQUEST_SEARCH_LOCATION) {
                Object objectData = data.getExtras().get("place");
                if(objectData != null) {
                    if(objectData instanceof ZipcodeCountry) {
                        ZipcodeCountry place = (ZipcodeCountry) objectData;
                        if (place != null)
                            addPlaceToMyLocation(place);
                    }
                    else{
                        LogD.e(TAG,"Place searched null");
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*CALLBACK DELETE*/
    UserLocationsRecyclerAdapter.OnClickDeleteMyLocation onClickDelete = new UserLocationsRecyclerAdapter.OnClickDeleteMyLocation() {
        @Override
        public void onClick(View v, int pos) {
            LogD.d(TAG, "Position to deleted: " + pos);
            try {
                // pos indexes the adapter's current data. The object is read before the delete
                // starts because the row is removed from the adapter straight after.
                final UserLocationParseObject userLocationParseObject = adapter.get(pos);
                if (userLocationParseObject != null) {

                    // The delete runs in the background while the row leaves the adapter at once.
                    // Success reloads the list from the server; failure only shows a toast, and
                    // the row stays gone until the next refresh.
                    presenter.deleteLocation(userLocationParseObject, new DeleteCallback() {
                        @Override public void done(ParseException e) {
                            if (e == null) {
                                LogD.d(TAG, "Deleted OK");
                                onRefresh();
                            } else {
                                e.printStackTrace();
                                // getActivity and getString need an attached fragment, so the
                                // error toast is skipped when the callback arrives after the
                                // fragment was removed.
                                if (MiLocationFiltersFragment.this.isAdded()) {
                                    Toast.makeText(getActivity(), getString(R.string.error_delete_my_location), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    });
                    // The removal is wrapped on its own so an adapter error cannot stop the rest
                    // of the handler; the server delete has already started by this point.
                    try {
                        LogD.d(TAG, "Position to deleted on adapter: " + pos);
                        adapter.remove(pos);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    LogD.d(TAG, "userLocationParseObject null imposible delete!!");
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }
    };

    private void addPlaceToMyLocation(ZipcodeCountry place) {
        if(place!= null) {
            showDialogWhiteName(place);
        }
    }


    /**
     * Pre-fills the name from the place's custom name when it is non-empty. For example, a place
     * whose custom name is "Home" opens with "Home" and OK enabled, while a place with an empty
     * name opens with OK disabled.
     */
    private void showDialogWhiteName(final ZipcodeCountry place) {
        String name="";
        if(place.getCustomName()!= null && !place.getCustomName().equals("")) {
            name=place.getCustomName();
        }
        MaterialDialog.Builder builder= new MaterialDialog.Builder(context)
                .title(R.string.text_white_name)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(getString(R.string.text_name), name, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        if(input.equals(""))
                            addNameToLocation(String.valueOf(input),place);
                    }
                })
                .positiveText(android.R.string.ok)
                .positiveColorRes(R.color.accent)
                .negativeColorRes(R.color.black)
                .negativeText(android.R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // OK with an empty or missing input field does nothing. Otherwise the
                        // typed text becomes the location's name.
                        if(dialog.getInputEditText()!=null && !dialog.getInputEditText().getText().toString().equals("")){
                            super.onPositive(dialog);
                            addNameToLocation(dialog.getInputEditText().getText().toString(), place);
                        }
                    }
                });

        final MaterialDialog dialog = builder.build();
        if(dialog!= null && dialog.getInputEditText()!=null) {
            // Keeps OK enabled only while the field holds at least one character.
            dialog.getInputEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(s.length()>0)
                        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                    else
                        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            dialog.getInputEditText().setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        }
        if(dialog!=null) {
            // Sets the starting state of OK, because the watcher only reacts to edits; the setText
            // call here also fires the watcher.
            if(name!=null && !name.equals("")){
                dialog.getInputEditText().setText(name);
                dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
            }
            else{
                dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
            }
            dialog.show();
        }
    }

    /**
     * Applies the name and the place's coordinates to the selected object, or to a new one when
     * none is selected, and binds it to the current user. The object is added to the shared cache
     * unless it is already there, as an edited row is. The list is then redrawn from the cache
     * before the save finishes. A successful save reloads from the server; a failed save is only
     * logged, so the unsaved entry stays in the list until the next refresh.
     */
    private void addNameToLocation(String name, ZipcodeCountry place) {
        if(userLocationSelected==null)
            userLocationSelected=new UserLocationParseObject();

        userLocationSelected.setName(name);
        userLocationSelected.setLocation(new ParseGeoPoint(
                place.getLatitude(), place.getLongitude()));
        userLocationSelected.setUser(ParseUser.getCurrentUser());
        if(!MyLocationsManager.getInstance().getMyLocations().contains(userLocationSelected))
            MyLocationsManager.getInstance().getMyLocations().add(userLocationSelected);
        LogD.d(TAG,"Locations size: "+MyLocationsManager.getInstance().getMyLocations().size());
        onMyLocationsLoaded(MyLocationsManager.getInstance().getMyLocations());
        presenter.saveNewLocation(userLocationSelected, new SaveCallback() {
            @Override public void done(ParseException e) {
                if (e == null) {
                    LogD.d(TAG, "Location saved OK");
                    onRefresh();
                } else {
                    LogD.e(TAG, "Location saved KO");
                    e.printStackTrace();
                }
            }
        });
    }

}
