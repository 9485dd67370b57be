/*
 * Shows the current user's groups in a pull-to-refresh list and keeps that list current. A first
 * view, a swipe, a successful group-pick result and a saved SOS group all go through
 * onRefreshData, which asks ContactsPresenter for the groups the user owns. The answer comes back
 * to onGroupsLoaded through GroupsLoadedCallback, which rebuilds the adapter, switches the empty
 * view and may create an SOS group. The ContactsView loading callbacks drive the swipe spinner,
 * which is disabled while paused and enabled only when the host's app bar is fully expanded.
 * Tapping a row opens the group's detail screen and tapping its image opens the edit screen, each
 * by object id.
 */
package com.torradex.mibarrio.app.ui.groups;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.callback.GroupsLoadedCallback;
import com.torradex.android.data.model.parse.UserGroup;
import com.torradex.android.events.ContactsRelationEvent;
import com.torradex.android.events.ContactsRequestRelationEvent;
import com.torradex.android.events.GroupsEvent;
import com.torradex.android.managers.ContactsRelationsManager;
import com.torradex.android.presenters.ContactsPresenter;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.android.views.ContactsView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.GroupsUltimateAdapter;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.managers.contextmenu.FeedContextMenuManager;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.ui.contacts.BaseContactFragment;
import com.torradex.mibarrio.app.ui.contacts.ContactsPagerActivity;
import com.torradex.mibarrio.app.ui.contacts.ContactsTabPagerActivity;
import com.marshalchen.ultimaterecyclerview.ObservableScrollState;
import com.marshalchen.ultimaterecyclerview.ObservableScrollViewCallbacks;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.SaveCallback;
import com.torradex.mibarrio.app.data.constants.Constants;

import java.util.List;

public class GroupRecyclerViewFragment extends BaseContactFragment implements ContactsView, GroupsUltimateAdapter.GroupItemListener, GroupsLoadedCallback
        , AppBarLayout.OnOffsetChangedListener {
    private static final String TAG = GroupRecyclerViewFragment.class.getSimpleName();
    /**
     * This field is null when the layout lacks the id or after onDestroyView unbinds it, which is
     * why each use below checks it.
     */
    @Nullable
    @Bind(R.id.ultimate_recycler_view)
    UltimateRecyclerView ultimateRecyclerView;
    private ContactsPresenter presenter;
    private GroupsUltimateAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Read from the "contact_section" argument and left at 0 when no arguments were set. Only
     * BaseContactFragment.SECTION_GROUP leads to a load.
     */
    private int section;

    public void ContactRecyclerViewFragment() {
    }

    /**
     * The section travels in the arguments bundle, so it is still there when the system recreates
     * the fragment.
     */
    public static GroupRecyclerViewFragment newInstance(int section) {
        GroupRecyclerViewFragment f = new GroupRecyclerViewFragment();
        Bundle b = new Bundle();
        b.putInt("contact_section", section);
        f.setArguments(b);
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ContactsPresenter(getActivity(), this);
        Bundle b = getArguments();
        if (b != null) {
            section = b.getInt("contact_section");
        }
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        android.view.View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_ultimate_recyclerview_groups, container, false);
        ButterKnife.bind(this, view);
        /**
         * UltimateRecyclerView Custom Setup
         **/
        //set layout type
        linearLayoutManager = new LinearLayoutManager(getActivity());
        ultimateRecyclerView.setLayoutManager(linearLayoutManager);
        ultimateRecyclerView.enableDefaultSwipeRefresh(true);
        ultimateRecyclerView.setDefaultSwipeToRefreshColorScheme(R.color.accent, R.color.secondary_accent_default,
                R.color.accent, R.color.secondary_accent_default);
        // A swipe does not reload directly; it posts onRefreshData to the UI thread 100 ms later.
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

        // Only the release of a touch matters here. State DOWN brings back the host toolbar and
        // the floating menu, and state UP hides the floating menu; both close any open feed
        // context menu. Hosts other than the two contacts pager activities get no reaction.
        ultimateRecyclerView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
            }

            @Override
            public void onDownMotionEvent() {
            }

            @Override
            public void onUpOrCancelMotionEvent(ObservableScrollState observableScrollState) {

                if (observableScrollState == ObservableScrollState.DOWN) {
                    if (getActivity() instanceof ContactsPagerActivity) {
                        ultimateRecyclerView.showToolbar(((ContactsPagerActivity) getActivity()).getToolbar(), ultimateRecyclerView, ((ContactsPagerActivity) getActivity()).getScreenHeight());
                        ultimateRecyclerView.showFloatingActionMenu();
                        FeedContextMenuManager.getInstance().hideContextMenu();
                    } else if (getActivity() instanceof ContactsTabPagerActivity) {
                        ultimateRecyclerView.showToolbar(((ContactsTabPagerActivity) getActivity()).getToolbar(), ultimateRecyclerView, ((ContactsTabPagerActivity) getActivity()).getScreenHeight());
                        ultimateRecyclerView.showFloatingActionMenu();
                        FeedContextMenuManager.getInstance().hideContextMenu();
                    }
                } else if (observableScrollState == ObservableScrollState.UP) {
                    if (getActivity() instanceof ContactsPagerActivity) {
                        ultimateRecyclerView.hideFloatingActionMenu();
                        FeedContextMenuManager.getInstance().hideContextMenu();
                    } else if (getActivity() instanceof ContactsTabPagerActivity) {
                        ultimateRecyclerView.hideFloatingActionMenu();
                        FeedContextMenuManager.getInstance().hideContextMenu();
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load waits until the view exists, so the spinner and adapter calls find
        // ultimateRecyclerView already bound.
        onRefreshData();
    }

    private void loadData() {
        if (presenter == null) {
            presenter = new ContactsPresenter(getActivity(), this);
        }
        // Any other section starts no request, yet onRefreshData still shows the spinner.
        if (section == BaseContactFragment.SECTION_GROUP) {
            presenter.loadUserGroupsWhenCurrentUserOwner(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
        if (ultimateRecyclerView != null) {
            // Turns back on the swipe that onPause disabled; onOffsetChanged may disable it again
            // if the app bar is not fully expanded.
            ultimateRecyclerView.mSwipeRefreshLayout.setEnabled(true);
        }
    }

    /**
     * Besides unregistering from the bus, stops and disables pull-to-refresh while paused.
     * onResume enables it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
        if (ultimateRecyclerView != null) {
            ultimateRecyclerView.mSwipeRefreshLayout.setRefreshing(false);
            ultimateRecyclerView.mSwipeRefreshLayout.setEnabled(false);
            ultimateRecyclerView.mSwipeRefreshLayout.destroyDrawingCache();
            ultimateRecyclerView.mSwipeRefreshLayout.clearAnimation();
        }
    }


    /**
     * -------------------------------------------------------------------
     * Implements ContactsView Methods
     * -------------------------------------------------------------------
     */

    @Override
    public void onHideLoading() {
        hideSwipeRefresh();
    }

    @Override
    public void onLoading() {
        showSwipeRefresh();
    }

    /**
     * The load starts before the spinner is posted. The spinner stays until onHideLoading runs,
     * which onGroupsLoaded does when the groups arrive.
     */
    public void onRefreshData() {
        loadData();
        showSwipeRefresh();
    }


    /**
     * Both spinner helpers post to the UI thread 100 ms later and check the view again, because by
     * then onDestroyView may have unbound it.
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
     * Every result gets a new adapter instead of an update to the old one, and this fragment is
     * the adapter's click listener. If the view is gone, a toast reports it and no adapter is
     * attached.
     */
    private void initAdapterGroups(List<UserGroup> groups) {
        adapter = new GroupsUltimateAdapter(getActivity(), groups);
        adapter.setOnClickListener(this);
        if (ultimateRecyclerView != null) {
            ultimateRecyclerView.hideEmptyView();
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
        // The adapter receives the list even when it is null or empty; the check below then picks
        // the empty view for 0 groups and the list for 1 or more.
        initAdapterGroups(result.getGroups());
        if (result.getGroups() != null && result.getGroups().size() > 0) {
            if (ultimateRecyclerView != null) {
                ultimateRecyclerView.hideEmptyView();
            }
        } else {
            if (ultimateRecyclerView != null) {
                ultimateRecyclerView.showEmptyView();
            }
        }

        // An SOS group is considered only when none is cached under the name "SOS" and the user
        // has at least one contact relation. The server lookup in checkCreateSOSGroup then decides
        // whether to create it.
        if (ContactsRelationsManager.getInstance().getCacheGroupByName("SOS") == null) {
            if (ContactsRelationsManager.getInstance().getRelationsContacts().size() > 0) {
                checkCreateSOSGroup();
            }
        }
    }

    /**
     * A successful creation leads to another onGroupsLoaded pass. If the cache still lacks the
     * group on that pass, the lookup now returns the saved group, so no second group is created.
     */
    private void checkCreateSOSGroup() {
        presenter.getMySOSGroup(new GetCallback<UserGroup>() {
            @Override
            public void done(UserGroup mySOSGroup, ParseException e) {
                // A null group is treated as "none exists" only when the lookup reports no error
                // or reports that no object was found. After a successful save, onRefreshData
                // runs onGroupsLoaded again.
                if (e != null && e.getCode() != ParseException.OBJECT_NOT_FOUND) {
                    e.printStackTrace();
                    return;
                }
                if (mySOSGroup == null) {
                    presenter.createSOSGroup(getActivity(), R.drawable.ic_default_sos_group, new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                LogD.d(TAG, "SOS Group Saved OK");
                                onRefreshData();
                            } else {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    LogD.d(TAG, "SOS Group not created.");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code REQUEST_PICK_GROUP with RESULT_OK reloads, 300 ms later. Any other code or a
        // cancelled result is ignored.
        if (requestCode == Constants.REQUEST_PICK_GROUP) {
            if (resultCode == Activity.RESULT_OK) {
                LogD.d(TAG, "onActivityResult OK");
                ThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        onRefreshData();
                    }
                }, 300);
            }
        }
    }

    /**
     * -------------------------------------------------------------------
     * GroupItemListener methods
     * -------------------------------------------------------------------
     */

    @Override
    public void onClickGroupItem(int position) {
        LogD.d(TAG, "onClickGroupItem");
        if (adapter != null) {
            // The position comes from the adapter that raised the click, and a null item at that
            // position is ignored.
            UserGroup group = adapter.getItem(position);
            if (group != null) {
                // Only the object id is passed on, not the UserGroup instance.
                MiBarrioActivityManager.startDetailGroup(getActivity(), group.getObjectId());
            }
        }
    }

    @Override
    public void onClickGroupImage(UserGroup group, int position) {
        LogD.d(TAG, "onClickGroupImage");
        if (group != null) {
            MiBarrioActivityManager.startEditGroupData(getActivity(), group.getObjectId());
        }
    }

    /**
     * Without this registration onOffsetChanged never runs and pull-to-refresh stays enabled
     * whatever the app bar position. onDestroy removes the listener from the same two host types.
     */
    public void addOffsetChangeListener() {
        if (getActivity() instanceof GroupSectionTabActivity) {
            ((GroupSectionTabActivity) getActivity()).getAppBarLayout().addOnOffsetChangedListener(this);
        } else if (getActivity() instanceof ContactsTabPagerActivity) {
            ((ContactsTabPagerActivity) getActivity()).getAppBarLayout().addOnOffsetChangedListener(this);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // With the bar partly collapsed, for example at an offset of -56, a pull at the list top
        // would start a refresh instead of expanding the bar.
        if (this.ultimateRecyclerView != null) {
            if (this.ultimateRecyclerView.mSwipeRefreshLayout != null) {
                //Set SwipeRefreshLayout enabled only if Appbar offset is 0
                this.ultimateRecyclerView.mSwipeRefreshLayout.setEnabled(verticalOffset == 0);
            }
        }
        // Elevation is reset to 0 on every offset change, and only on Lollipop and later, where
        // setElevation exists.
        if (appBarLayout != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBarLayout.setElevation(0f);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogD.d(TAG,"onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets ultimateRecyclerView to null through the generated binder, so spinner runnables
        // that are still pending find null and do nothing.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is detached only at onDestroy, so offset changes between onDestroyView and
        // onDestroy still arrive and find a null view, which onOffsetChanged allows for.
        if (getActivity() instanceof GroupSectionTabActivity) {
            ((GroupSectionTabActivity) getActivity()).getAppBarLayout().removeOnOffsetChangedListener(this);
        } else if (getActivity() instanceof ContactsTabPagerActivity) {
            ((ContactsTabPagerActivity) getActivity()).getAppBarLayout().removeOnOffsetChangedListener(this);
        }
    }
}
