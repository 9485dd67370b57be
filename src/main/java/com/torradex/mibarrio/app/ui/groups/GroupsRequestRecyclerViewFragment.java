/*
 * Shows the current user's pending group join requests in a pull-to-refresh list and lets the user
 * accept one, decline one or open the sender's profile. Every reload goes through onRefreshData to
 * loadData, which asks GroupRequestsPresenter for the requests of the user that UserManager
 * returns. onGroupsRequestsLoaded takes a loaded event, stops the spinner, rebuilds the adapter
 * and passes the request count to a GroupSectionTabActivity host. Accept and decline write to
 * Parse in the background and remove rows from the current adapter. Scroll gestures show or hide
 * the toolbar and floating menu of the two contacts pager hosts.
 */
package com.torradex.mibarrio.app.ui.groups;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.data.model.parse.UserGroup;
import com.torradex.android.data.model.parse.UserGroupRequest;
import com.torradex.android.events.GroupsRequestEvent;
import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.android.utils.proxy.UserinfoParseProxyObject;
import com.torradex.android.views.GroupsRequestView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.GroupsRequestUltimateAdapter;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.managers.contextmenu.FeedContextMenuManager;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.ui.contacts.BaseContactFragment;
import com.torradex.mibarrio.app.ui.contacts.ContactsPagerActivity;
import com.torradex.mibarrio.app.ui.contacts.ContactsTabPagerActivity;
import com.marshalchen.ultimaterecyclerview.ObservableScrollState;
import com.marshalchen.ultimaterecyclerview.ObservableScrollViewCallbacks;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.orhanobut.hawk.Hawk;
import com.parse.DeleteCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.SaveCallback;

import java.util.List;

public class GroupsRequestRecyclerViewFragment extends BaseContactFragment implements  GroupsRequestView, GroupsRequestUltimateAdapter.GroupRequestItemListener {

    private static final String TAG = GroupsRequestRecyclerViewFragment.class.getSimpleName();

    /**
     * Created in onCreate, and again in loadData if it is still null. onResume and onPause call it
     * without a null check, so onCreate must have run first.
     */
    private GroupRequestsPresenter presenter;
    /**
     * The host captured in onAttach. updateMenu checks the type of getActivity() but calls methods
     * on this field.
     */
    private Activity activity;

    /**
     * Filled by the generated binder as an optional view. Because it can be null, the spinner
     * helpers and adapter setup check it first.
     */
    @Nullable
    @Bind(R.id.ultimate_recycler_view)
    UltimateRecyclerView ultimateRecyclerView;

    /**
     * Replaced on every load. The click handlers index into whichever adapter is current at the
     * moment they run.
     */
    private GroupsRequestUltimateAdapter adapter;
    private LinearLayoutManager linearLayoutManager;

    public void ContactRecyclerViewFragment() {
    }

    public static GroupsRequestRecyclerViewFragment newInstance() {
        return new GroupsRequestRecyclerViewFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new GroupRequestsPresenter(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_ultimate_recyclerview_friends_request, container, false);
        // Binding must come before every use of ultimateRecyclerView below.
        ButterKnife.bind(this, view);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        ultimateRecyclerView.setLayoutManager(linearLayoutManager);

        ultimateRecyclerView.enableDefaultSwipeRefresh(true);

        ultimateRecyclerView.setDefaultSwipeToRefreshColorScheme(R.color.accent, R.color.secondary_accent_default,
                R.color.accent, R.color.secondary_accent_default);
        ultimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh posts onRefreshData with a delay argument of 100 instead of
                // running it inside the listener.
                ThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        onRefreshData();
                    }
                }, 100);

            }
        });

        ultimateRecyclerView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

            }
            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onUpOrCancelMotionEvent(ObservableScrollState observableScrollState) {
                // DOWN shows the toolbar and the floating menu, and UP hides them. In both cases
                // any open feed context menu is closed. Only ContactsPagerActivity and
                // ContactsTabPagerActivity hosts are handled, so with any other host,
                // GroupSectionTabActivity included, the gesture changes nothing.
                if (observableScrollState == ObservableScrollState.DOWN) {
                    if (GroupsRequestRecyclerViewFragment.this.getActivity() instanceof ContactsPagerActivity) {
                        ultimateRecyclerView.showToolbar(((ContactsPagerActivity) GroupsRequestRecyclerViewFragment.this.getActivity()).getToolbar(), ultimateRecyclerView, ((ContactsPagerActivity) GroupsRequestRecyclerViewFragment.this.getActivity()).getScreenHeight());
                        ultimateRecyclerView.showFloatingActionMenu();
                        FeedContextMenuManager.getInstance().hideContextMenu();
                    } else if (GroupsRequestRecyclerViewFragment.this.getActivity() instanceof ContactsTabPagerActivity) {
                        ultimateRecyclerView.showToolbar(((ContactsTabPagerActivity) GroupsRequestRecyclerViewFragment.this.getActivity()).getToolbar(), ultimateRecyclerView, ((ContactsTabPagerActivity) GroupsRequestRecyclerViewFragment.this.getActivity()).getScreenHeight());
                        ultimateRecyclerView.showFloatingActionMenu();
                        FeedContextMenuManager.getInstance().hideContextMenu();
                    }
                } else if (observableScrollState == ObservableScrollState.UP) {
                    if (GroupsRequestRecyclerViewFragment.this.getActivity() instanceof ContactsPagerActivity) {
                        ultimateRecyclerView.hideToolbar(((ContactsPagerActivity) GroupsRequestRecyclerViewFragment.this.getActivity()).getToolbar(), ultimateRecyclerView, ((ContactsPagerActivity) GroupsRequestRecyclerViewFragment.this.getActivity()).getScreenHeight());
                        ultimateRecyclerView.hideFloatingActionMenu();
                        FeedContextMenuManager.getInstance().hideContextMenu();
                    } else if (GroupsRequestRecyclerViewFragment.this.getActivity() instanceof ContactsTabPagerActivity) {
                        ultimateRecyclerView.hideToolbar(((ContactsTabPagerActivity) GroupsRequestRecyclerViewFragment.this.getActivity()).getToolbar(), ultimateRecyclerView, ((ContactsTabPagerActivity) GroupsRequestRecyclerViewFragment.this.getActivity()).getScreenHeight());
                        ultimateRecyclerView.hideFloatingActionMenu();
                        FeedContextMenuManager.getInstance().hideContextMenu();
                    }
                }
            }
        });

        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load is posted with a delay argument of 600 once the view exists, so the
        // binding and the list setup in onCreateView are done before it starts.
        ThreadUtils.runOnUIThread(new Runnable() {
            public void run() {
                onRefreshData();
            }
        }, 600L);
    }

    /**
     * Passes this fragment along with the user info, so the presenter knows which view to report
     * the loaded requests to.
     */
    private void loadData() {
        if (presenter == null) {
            presenter = new GroupRequestsPresenter(getActivity(), this);
        }
        presenter.getMyGroupRequest(UserManager.getInstance().getUserInfo(), this);
    }

    public void onResume() {
        super.onResume();
        // Forwards the lifecycle to the presenter. It relies on the presenter that onCreate
        // created.
        presenter.onResume();
    }

    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onHideLoading() {
    }

    /**
     * Initial load, pull-to-refresh and an OK activity result all end up here. The request is made
     * first and the spinner is switched on afterwards through a posted runnable.
     */
    public void onRefreshData() {
        loadData();
        showSwipeRefresh();
    }

    /**
     * The spinner is changed on the UI thread, and only while the view is bound. This lets the
     * delayed runnables and background callbacks call it even when the view is gone.
     */
    private void showSwipeRefresh() {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (ultimateRecyclerView != null) {
                    ultimateRecyclerView.setRefreshing(true);
                }
            }
        });
    }

    private void hideSwipeRefresh() {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (ultimateRecyclerView != null) {
                    ultimateRecyclerView.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so that updateMenu can reach the host later.
        this.activity = activity;
    }

    /**
     * A new adapter is built over the results on each load, so removals made locally on the old
     * adapter are thrown away. If the view is not bound, a toast is shown, but the unread counter
     * is still reset.
     */
    private void initAdapterGroupRequests(List<UserGroupRequest> results, int type) {
        adapter = new GroupsRequestUltimateAdapter(getActivity(),results);
        adapter.setOnClickListener(this);
        if (ultimateRecyclerView != null) {
            ultimateRecyclerView.setAdapter(adapter);
        } else {
            ToastD.showText("ultimateRecyclerView Null");
        }
        // Reset the unread counter once the requests are shown
        Hawk.put("num_contacts_unread", 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload, after a delay argument of 300. Any other result leaves
        // the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            LogD.d(TAG, "onActivityResult OK");
            ThreadUtils.runOnUIThread(new Runnable() {
                public void run() {
                    onRefreshData();
                }
            }, 300L);
        }
    }

    /**
     * Hides the spinner first, then shows the data. The empty view is hidden only when there is at
     * least one request and the view is bound; a null or empty list leaves it as it was. Example:
     * 3 requests hide the empty view, build an adapter of 3 rows and send 3 to updateMenu. A null
     * list still builds an adapter and sends 0.
     */
    public void onGroupsRequestsLoaded(GroupsRequestEvent event) {
        hideSwipeRefresh();
        hideLoading();
        if (event.getGroups() != null && event.getGroups().size() > 0 && ultimateRecyclerView != null) {
            ultimateRecyclerView.hideEmptyView();
        }
        initAdapterGroupRequests(event.getGroups(), 1);
        updateMenu(event.getGroups() != null ? event.getGroups().size() : 0);
    }

    /**
     * Does something only when the current host is a GroupSectionTabActivity. It then calls the
     * activity kept from onAttach, or logs if that field is null.
     */
    public void updateMenu(int num) {
        if (getActivity() instanceof GroupSectionTabActivity) {
            if(activity!= null) {
                ((GroupSectionTabActivity) activity).updateNotifications(num);
            } else{
                LogD.d(TAG,"activity null");
            }
        }
    }


    /**
     * A tap on a row body only logs the position.
     */
    @Override
    public void onClickGroupItem(int pos) {
        try {
            LogD.d(TAG, "Position: " + pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickGroupImage(UserGroupRequest userGroupRequest, int pos) {
        try {
            LogD.d(TAG, "onClickGroupImage Position: " + pos);
            // Reads the request from the adapter by position and does not use the argument passed
            // in. The sender's Userinfo is wrapped in a proxy to open that profile. Any exception
            // thrown on the way is printed and swallowed.
            UserGroupRequest selectedRequest = adapter.getItem(pos);
            if (selectedRequest != null) {
                UserinfoParseProxyObject userinfoParseProxyObject = new UserinfoParseProxyObject(selectedRequest.getSenderUserinfo());
                MiBarrioActivityManager.goToProfileUserInfo(getActivity(), userinfoParseProxyObject, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickDeclineRequest(final UserGroupRequest userGroupRequest, final int pos) {

        // Before saving, state becomes STATE_REJECT and notified is reset. Only a successful save is logged.
        userGroupRequest.setState(UserGroupRequest.STATE_REJECT);
        userGroupRequest.setNotified(false);
        // If the save fails, only the stack trace is printed. The row stays in the list, while the
        // in-memory object keeps STATE_REJECT and notified false.
        userGroupRequest.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    LogD.d(TAG, "OK decline");
                    // The row is removed only after the save succeeds, and only if it still holds
                    // this request.
                    if (pos < adapter.getItemCount() && adapter.getItem(pos) == userGroupRequest) {
                        // Removing and notifying at the same index keeps the adapter and the
                        // RecyclerView in step. The identity check above stops a stale position
                        // from removing another request, for example after a reload or an earlier
                        // removal has shifted the rows.
                        adapter.remove(pos);
                        adapter.notifyItemRemoved(pos);
                    }
                } else {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClickAcceptRequest(final UserGroupRequest userGroupRequest, int pos) {
        // Without a sender, nothing is written to Parse, but the row is still removed locally
        // further down.
        if (userGroupRequest.getSenderUserinfo() != null) {
            // The group object is fetched from Parse only if its data is not loaded yet.
            userGroupRequest.getGroup().fetchIfNeededInBackground(new GetCallback<UserGroup>() {
                @Override
                public void done(UserGroup userGroup, ParseException e) {
                    if (userGroup != null) {
                        // The sender is added and participants_count goes up by one in a single
                        // group save. The request is deleted only after that save succeeds.
                        userGroup.getUserinfos().add(userGroupRequest.getSenderUserinfo());
                        userGroup.increment("participants_count");
                        userGroup.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e != null) {
                                    e.printStackTrace();
                                    return;
                                }
                                LogD.d(TAG, "Group saved with +1 parseUser");
                                userGroupRequest.deleteInBackground(new DeleteCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        LogD.d(TAG, "Request deleted");
                                    }
                                });
                            }
                        });

                    } else {
                        e.printStackTrace();
                    }
                }
            });

        }

        // The row is removed right away, before any of the Parse calls above finish, and the
        // request object is not compared as it is in decline. A failed fetch or save therefore
        // still drops the row until the next reload. Example: with 4 rows, accepting at position 1
        // leaves 3 rows and sends 3 to updateMenu.
        if (pos < adapter.getItemCount()) {
            adapter.remove(pos);
            adapter.notifyItemRemoved(pos);
            // After an accept the badge is set to the number of remaining rows, while a
            // decline leaves it unchanged.
            updateMenu(adapter.getItemCount());
        }
    }
}
