/*
 * Shows nearby user groups in a pull-to-refresh list, and either opens a tapped group or, when
 * started in picking mode, returns the group's id to the calling activity. Loading runs from
 * onViewCreated and from every refresh. loadData asks the presenter for groups around the current
 * GPS point, and the presenter answers through onGroupsLoaded. That callback hides the spinner,
 * toggles the empty view and rebuilds the adapter. Scroll gestures show or hide the host's toolbar
 * and floating menu, and the app bar offset decides whether swipe-to-refresh is enabled.
 */
package com.torradex.mibarrio.app.ui.groups;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.callback.GroupsLoadedCallback;
import com.torradex.android.data.model.parse.UserGroup;
import com.torradex.android.events.ContactsRelationEvent;
import com.torradex.android.events.ContactsRequestRelationEvent;
import com.torradex.android.events.GroupsEvent;
import com.torradex.android.presenters.ContactsPresenter;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.android.views.ContactsView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.GroupsUltimateAdapter;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.managers.contextmenu.FeedContextMenuManager;
import com.torradex.mibarrio.app.common.managers.gps.GPSManager;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.ui.contacts.ContactsPagerActivity;
import com.torradex.mibarrio.app.ui.contacts.ContactsTabPagerActivity;
import com.marshalchen.ultimaterecyclerview.ObservableScrollState;
import com.marshalchen.ultimaterecyclerview.ObservableScrollViewCallbacks;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.parse.ParseGeoPoint;
import com.torradex.mibarrio.app.data.constants.Constants;

import java.util.List;

public class SuggestedGroupsFragment extends GroupBaseFragment
        implements ContactsView,
        GroupsUltimateAdapter.GroupItemListener,
        GroupsLoadedCallback,
        AppBarLayout.OnOffsetChangedListener,
        View.OnClickListener {

    private static final String TAG = SuggestedGroupsFragment.class.getSimpleName();
    private LinearLayoutManager linearLayoutManager;
    private GroupsUltimateAdapter adapter;
    private ContactsPresenter presenter;
    /**
     * Set by the generated view binder in onCreateView; the binder's unbind sets it back to null,
     * so delayed callbacks check it before use.
     */
    @Nullable
    @Bind(R.id.ultimate_recycler_view)
    UltimateRecyclerView ultimateRecyclerView;
    @Nullable
    @Bind(R.id.container_groups)
    FrameLayout mContainerGroups;

    /**
     * Picking mode, read from the "return_group" argument in onCreate; when true, a tap finishes
     * the host with the group's id instead of opening its detail screen.
     */
    private boolean returnGroup = false;

    public void SuggestedGroupsFragment() {

    }

    /**
     * Anchor for snackbars: the host's content view when hosted by GroupActivity, otherwise this
     * fragment's own container.
     */
    private View getActivityContentView() {
        return (getActivity() instanceof GroupActivity) ? ((GroupActivity) getActivity()).getContentView() : mContainerGroups;
    }

    /**
     * Only returnGroup is stored in the arguments, so it survives fragment recreation and is read
     * back in onCreate.
     */
    public static SuggestedGroupsFragment newInstance(boolean returnGroup, boolean allgroups) {
        SuggestedGroupsFragment suggestedGroupsFragment = new SuggestedGroupsFragment();
        Bundle args = new Bundle();
        args.putBoolean("return_group", returnGroup);
        suggestedGroupsFragment.setArguments(args);
        return suggestedGroupsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is handed to the presenter as its ContactsView, so the loading callbacks
        // onLoading and onHideLoading come back here.
        presenter = new ContactsPresenter(getActivity(), this);

        Bundle args = getArguments();
        if (args != null) {
            returnGroup = args.getBoolean("return_group", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ultimate_recyclerview_suggest_groups, container, false);
        ButterKnife.bind(this, view);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        ultimateRecyclerView.setLayoutManager(linearLayoutManager);
        ultimateRecyclerView.enableDefaultSwipeRefresh(true);
        ultimateRecyclerView.setDefaultSwipeToRefreshColorScheme(R.color.accent, R.color.secondary_accent_default,
                R.color.accent, R.color.secondary_accent_default);
        // The refresh is deferred 100 ms onto the UI thread through ThreadUtils instead of running
        // inside the listener callback.
        ultimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        onRefreshData();
                    }
                }, 100);
            }
        });

        // Both buttons are looked up inside the recycler view's layout, and both route to onClick
        // below.
        ultimateRecyclerView.findViewById(R.id.btn_search).setOnClickListener(this);
        ultimateRecyclerView.findViewById(R.id.btn_create_group).setOnClickListener(this);

        ultimateRecyclerView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

            }

            @Override
            public void onDownMotionEvent() {

            }

            // Only the end of a gesture matters here. A DOWN state reveals the host's toolbar and
            // floating menu, an UP state hides them, and both close any open feed context menu.
            // Hosts other than the two contacts pager activities see no change.
            @Override
            public void onUpOrCancelMotionEvent(ObservableScrollState observableScrollState) {
                if (observableScrollState == ObservableScrollState.DOWN) {
                    if (getActivity() instanceof ContactsPagerActivity) {
                        ultimateRecyclerView.showToolbar(((ContactsPagerActivity) getActivity()).getToolbar(),
                                ultimateRecyclerView, ((ContactsPagerActivity) getActivity()).getScreenHeight());
                        ultimateRecyclerView.showFloatingActionMenu();
                        FeedContextMenuManager.getInstance().hideContextMenu();
                    } else if (getActivity() instanceof ContactsTabPagerActivity) {
                        ultimateRecyclerView.showToolbar(((ContactsTabPagerActivity) getActivity()).getToolbar(),
                                ultimateRecyclerView, ((ContactsTabPagerActivity) getActivity()).getScreenHeight());
                        ultimateRecyclerView.showFloatingActionMenu();
                        FeedContextMenuManager.getInstance().hideContextMenu();
                    }
                } else if (observableScrollState == ObservableScrollState.UP) {
                    if (getActivity() instanceof ContactsPagerActivity) {

                        ultimateRecyclerView.hideToolbar(((ContactsPagerActivity) getActivity()).getToolbar(),
                                ultimateRecyclerView, ((ContactsPagerActivity) getActivity()).getScreenHeight());
                        ultimateRecyclerView.hideFloatingActionMenu();
                        FeedContextMenuManager.getInstance().hideContextMenu();
                    } else if (getActivity() instanceof ContactsTabPagerActivity) {
                        ultimateRecyclerView.hideToolbar(((ContactsTabPagerActivity) getActivity()).getToolbar(),
                                ultimateRecyclerView, ((ContactsTabPagerActivity) getActivity()).getScreenHeight());
                        ultimateRecyclerView.hideFloatingActionMenu();
                        FeedContextMenuManager.getInstance().hideContextMenu();
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads as soon as the view exists, so the list fills on first display without a manual
        // pull.
        onRefreshData();
    }

    /**
     * Recreates the presenter if it is null, so this method can run from any refresh path.
     */
    private void loadData() {
        if (presenter == null) {
            presenter = new ContactsPresenter(getActivity(), this);
        }
        ParseGeoPoint geoPoint = GPSManager.getInstance(getActivity()).getGeoPoint();
        if (geoPoint != null) {
            presenter.loadGroupsByLocation(geoPoint, this);
        } else {
            // Without a location fix no request is made. A GroupsEvent built with false goes
            // straight to onGroupsLoaded, so the spinner is hidden and the list is rebuilt from
            // whatever groups that event holds.
            onGroupsLoaded(new GroupsEvent(false));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
        LogD.d(TAG, "onResume");

        // The offset listener is attached only under GroupSectionTabActivity; onPause removes it,
        // so a paused fragment doesn't toggle swipe-to-refresh.
        if (getActivity() instanceof GroupSectionTabActivity) {
            ((GroupSectionTabActivity) getActivity()).getAppBarLayout().addOnOffsetChangedListener(this);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
        LogD.d(TAG, "onPause");

        if (getActivity() instanceof GroupSectionTabActivity) {
            ((GroupSectionTabActivity) getActivity()).getAppBarLayout().removeOnOffsetChangedListener(this);
        }
    }

    @Override
    public void onHideLoading() {
        hideSwipeRefresh();
    }

    @Override
    public void onLoading() {
        showSwipeRefresh();
    }

    /**
     * Starts loading before scheduling the spinner; showing and hiding the spinner are both posted
     * with the same 100 ms delay.
     */
    public void onRefreshData() {
        loadData();
        showSwipeRefresh();
    }

    /**
     * The call is posted rather than made directly, and it is null-checked because the view may be
     * unbound by the time the delay elapses.
     */
    private void showSwipeRefresh() {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (ultimateRecyclerView != null) {
                    ultimateRecyclerView.setRefreshing(true);
                }
            }
        }, 100);
    }

    private void hideSwipeRefresh() {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (ultimateRecyclerView != null) {
                    ultimateRecyclerView.setRefreshing(false);
                }
            }
        }, 100);
    }

    @Override
    public void onContactsLoaded(ContactsRelationEvent result) {

    }

    @Override
    public void onRequestLoaded(ContactsRequestRelationEvent event) {

    }

    /**
     * Each load replaces the adapter entirely instead of updating the old one, and the fragment
     * registers as its item listener.
     */
    private void initAdapterGroups(List<UserGroup> groups) {
        adapter = new GroupsUltimateAdapter(getActivity(), groups);
        adapter.setOnClickListener(this);
        if (ultimateRecyclerView != null) {
            ultimateRecyclerView.setAdapter(adapter);
        } else {
            ToastD.showText("ultimateRecyclerView Null");
        }
    }

    @Override
    public void onContactsDeleted(boolean result) {

    }

    @Override
    public void onGroupsLoaded(GroupsEvent result) {
        LogD.d(TAG, "onGroupsLoaded" + result.isResult());
        onHideLoading();
        // A non-empty list hides the empty view, while a null or empty list shows it, for example
        // when zero groups lie near the user. The adapter is replaced in both cases, so items from
        // a previous load are cleared.
        if (result.getGroups() != null && result.getGroups().size() > 0) {
            if (ultimateRecyclerView != null) {
                ultimateRecyclerView.hideEmptyView();
            }
        } else {
            if (ultimateRecyclerView != null) {
                ultimateRecyclerView.showEmptyView();
            }
        }
        initAdapterGroups(result.getGroups());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for REQUEST_PICK_GROUP reloads the list, after a 300 ms delay on the
        // UI thread; other results are ignored.
        if (requestCode == Constants.REQUEST_PICK_GROUP
                && resultCode == Activity.RESULT_OK) {
            LogD.d(TAG, "onActivityResult OK");
            ThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    onRefreshData();
                }
            }, 300);
        }
    }

    @Override
    public void onClickGroupItem(int position) {
        LogD.d(TAG, "onClickGroupItem");
        // Taps are ignored before any load has created the adapter, or when the position yields no
        // group.
        if (adapter != null) {
            UserGroup group = adapter.getItem(position);
            if (group != null) {
                if (returnGroup) {
                    // In picking mode, a group named exactly "SOS" cannot be chosen. A snackbar
                    // explains that posting there isn't possible, and the host stays open.
                    if (!group.getName().equals("SOS")) {
                        setResultActivity(Activity.RESULT_OK, group.getObjectId());
                    } else {
                        Snackbar.make(getActivityContentView(), getString(R.string.text_error_not_posible_publish_on_this_group), Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    MiBarrioActivityManager.startDetailGroup(getActivity(), group.getObjectId());
                }

            }
        }
    }

    /**
     * Sends the id back under the "groupId" extra and closes the host activity; a null id still
     * returns the result code, just without the extra.
     */
    private void setResultActivity(int resultCode, String groupId) {
        Intent intent = new Intent();
        if (groupId != null) {
            intent.putExtra("groupId", groupId);
        }
        getActivity().setResult(resultCode, intent);
        getActivity().finish();
    }

    @Override
    public void onClickGroupImage(UserGroup group, int position) {
        LogD.d(TAG, "onClickGroupImage");
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Swipe-to-refresh works only while the app bar is fully expanded. An offset of 0 enables
        // it, and any collapse, such as -40, disables it, so pulling down doesn't start a refresh
        // while the bar is partly collapsed.
        if (ultimateRecyclerView != null && ultimateRecyclerView.mSwipeRefreshLayout != null) {
            ultimateRecyclerView.mSwipeRefreshLayout.setEnabled(verticalOffset == 0);
        }
        // On Lollipop and later, the app bar's elevation is reset to 0 on every offset change.
        if (appBarLayout != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBarLayout.setElevation(0);
        }
    }

    /**
     * Attaches the offset listener the same way onResume does, and only under
     * GroupSectionTabActivity.
     */
    public void addOffsetChangeListener() {
        if (getActivity() instanceof GroupSectionTabActivity) {
            ((GroupSectionTabActivity) getActivity()).getAppBarLayout().addOnOffsetChangedListener(this);
        }
    }

    @Override
    public void onClick(View v) {

        // Only the search and create buttons are handled; any other id falls through with no
        // action.
        switch (v.getId()) {
            case R.id.btn_search:
                MiBarrioActivityManager.goToSearchGroupSection(getActivity(), false);
                break;
            case R.id.btn_create_group:
                MiBarrioActivityManager.startEditGroupData(getActivity(), null);
                break;
        }
    }
}
