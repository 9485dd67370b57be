/*
 * Shows the members of one group in a swipe-to-refresh list. The group id arrives in the fragment
 * arguments, and each refresh asks a GroupPresenter to load that group. onGroupLoaded then chains
 * background Parse queries for members, blocked users and the owner, and hands the results to
 * initAdapterGroups, which installs a new adapter. Loading state is shown through the refresh
 * spinner, toggled after a short delay. Scroll gestures hide or show the host's toolbar and
 * floating menu when the host is one of the two contacts pager activities.
 */
package com.torradex.mibarrio.app.ui.groups;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torradex.android.callback.GroupLoadedCallback;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.UserGroup;
import com.torradex.android.events.GroupEvent;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.android.views.GroupView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.MembersGroupUltimateAdapter;
import com.torradex.mibarrio.app.common.managers.contextmenu.FeedContextMenuManager;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.listeners.OnClickUserProfileListener;
import com.torradex.mibarrio.app.ui.contacts.ContactsPagerActivity;
import com.torradex.mibarrio.app.ui.contacts.ContactsTabPagerActivity;
import com.marshalchen.ultimaterecyclerview.ObservableScrollState;
import com.marshalchen.ultimaterecyclerview.ObservableScrollViewCallbacks;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.torradex.mibarrio.app.data.constants.Constants;

import java.util.List;

public class MembersGroupFragment extends GroupBaseFragment implements GroupLoadedCallback, GroupView, MembersGroupUltimateAdapter.MemberItemListener {
    private final static String TAG = MembersGroupFragment.class.getSimpleName();

    /**
     * Read from the arguments in onCreate; when it is null, loadData stops the spinner and shows a
     * toast instead of querying.
     */
    private String groupId;
    private LinearLayoutManager linearLayoutManager;
    @Nullable
    @Bind(R.id.ultimate_recycler_view)
    UltimateRecyclerView ultimateRecyclerView;
    private MembersGroupUltimateAdapter adapter;
    private GroupPresenter presenter;
    /**
     * Set in onGroupLoaded and passed to the adapter; the nested query callbacks read this field,
     * not a local copy, when they fetch blocked users and the owner.
     */
    private UserGroup group;

    @Nullable
    @Bind(R.id.container_groups)
    FrameLayout mContainerGroups;

    public void MembersGroupFragment() {}

    /**
     * Returns the host's content view when hosted by GroupActivity, otherwise the container bound
     * from this fragment's layout, which may be null.
     */
    private View getActivityContentView(){
        return (getActivity() instanceof GroupActivity) ? ((GroupActivity)getActivity()).getContentView() : mContainerGroups;
    }

    /**
     * Stores the id under the "idgroup_extra" key that onCreate reads back, so the two literals
     * must match.
     */
    public static MembersGroupFragment newInstance(String groupId) {
        MembersGroupFragment f = new MembersGroupFragment();
        Bundle b = new Bundle();
        b.putString("idgroup_extra", groupId);
        f.setArguments(b);
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter exists before any view is created; loadData recreates it only if it is
        // still null.
        presenter = new GroupPresenter(getActivity(), this);
        Bundle b = getArguments();
        if(b!=null) {
            groupId = b.getString("idgroup_extra");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_ultimate_recyclerview_members, container, false);
        // Binding must come before the calls below, which dereference ultimateRecyclerView; if the
        // layout lacked that id the field would stay null and setLayoutManager would throw a
        // NullPointerException.
        ButterKnife.bind(this, view);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        ultimateRecyclerView.setLayoutManager(linearLayoutManager);
        ultimateRecyclerView.enableDefaultSwipeRefresh(true);
        ultimateRecyclerView.setDefaultSwipeToRefreshColorScheme(R.color.accent, R.color.secondary_accent_default, R.color.accent, R.color.secondary_accent_default);
        ultimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture schedules the reload through ThreadUtils with a 100 ms value
                // instead of running it inside the listener callback.
                ThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                            onRefreshData();
                    }
                }, 100L);
            }
        });
        ultimateRecyclerView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
            }

            @Override
            public void onDownMotionEvent() {
            }

            // Only the end of a gesture acts: DOWN shows the toolbar and floating menu, UP hides
            // them, and both close any open feed context menu. Hosts other than the two contacts
            // pager activities get no change.
            @Override
            public void onUpOrCancelMotionEvent(ObservableScrollState observableScrollState) {
                if (observableScrollState == ObservableScrollState.DOWN) {
                    if (getActivity() instanceof ContactsPagerActivity) {
                        ultimateRecyclerView.showToolbar(((ContactsPagerActivity) getActivity()).getToolbar(), ultimateRecyclerView, ((ContactsPagerActivity) getActivity()).getScreenHeight());
                        ultimateRecyclerView.showFloatingActionMenu();
                        FeedContextMenuManager.getInstance().hideContextMenu();
                    }else if (getActivity() instanceof ContactsTabPagerActivity) {
                        ultimateRecyclerView.showToolbar(((ContactsTabPagerActivity) getActivity()).getToolbar(), ultimateRecyclerView, ((ContactsTabPagerActivity) getActivity()).getScreenHeight());
                        ultimateRecyclerView.showFloatingActionMenu();
                        FeedContextMenuManager.getInstance().hideContextMenu();
                    }
                } else if (observableScrollState == ObservableScrollState.UP) {
                    if (getActivity() instanceof ContactsPagerActivity) {
                        ultimateRecyclerView.hideToolbar(((ContactsPagerActivity) getActivity()).getToolbar(), ultimateRecyclerView, ((ContactsPagerActivity) getActivity()).getScreenHeight());
                        ultimateRecyclerView.hideFloatingActionMenu();
                        FeedContextMenuManager.getInstance().hideContextMenu();
                    }else if (getActivity() instanceof ContactsTabPagerActivity) {
                        ultimateRecyclerView.hideToolbar(((ContactsTabPagerActivity) getActivity()).getToolbar(), ultimateRecyclerView, ((ContactsTabPagerActivity) getActivity()).getScreenHeight());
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
        // The first load starts as soon as the view exists, so the list fills without a pull
        // gesture.
        onRefreshData();
    }

    private void loadData(){
        if (presenter==null) presenter = new GroupPresenter(getActivity(), this);
        if (groupId!=null) {
            // Passes this fragment as the GroupLoadedCallback, so the loaded result arrives at
            // onGroupLoaded.
            presenter.loadGroup(groupId, this);
        } else {
            onHideLoading();
            ToastD.showText("GroupID Param null");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle to the presenter, which onCreate has already set because it
        // always runs before onResume and onPause.
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onHideLoading() {
            hideSwipeRefresh();
    }

    @Override
    public void onLoading() {
            showSwipeRefresh();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Show and hide are each posted 100 ms ahead on the main looper, so they run in the order they
     * were posted. For example, with a null groupId the show is posted first and loadData posts
     * the hide right after; both fire about 100 ms later and the spinner ends off.
     */
    public void onRefreshData() {
        showSwipeRefresh();
        loadData();
    }

    private void showSwipeRefresh() {
        // new Handler() binds to the calling thread's looper, so callers must be on a thread that
        // has one; the null check skips the update when no recycler view is bound.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ultimateRecyclerView!=null) {
                    ultimateRecyclerView.setRefreshing(true);
                }
            }
        }, 100L);
    }

    private void hideSwipeRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ultimateRecyclerView!=null) {
                    ultimateRecyclerView.setRefreshing(false);
                }
            }
        }, 100L);
    }

    /**
     * The empty view is hidden only when either list has entries. With both lists empty or null it
     * keeps its current state, and an adapter is still installed.
     */
    private void initAdapterGroups(List<Userinfo> allMembers, List<Userinfo> inactive) {
        onHideLoading();
        if (((allMembers!=null && allMembers.size()>0) || ((inactive!=null && inactive.size()>0)))) {
            if (ultimateRecyclerView!=null) ultimateRecyclerView.hideEmptyView();
        }
        // A new adapter replaces the previous one on every load, so onClickMemberItem reads
        // positions from the latest lists.
        adapter =  new MembersGroupUltimateAdapter(getActivity(), group, allMembers, inactive);
        adapter.setOnClickListener(this);

        if (ultimateRecyclerView!=null) {
            ultimateRecyclerView.setAdapter(adapter);
        }else{
            ToastD.showText("ultimateRecyclerView Null");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code REQUEST_PICK_GROUP with RESULT_OK triggers a reload. Other results leave the list
        // untouched.
        if (requestCode==Constants.REQUEST_PICK_GROUP && resultCode == Activity.RESULT_OK){
            LogD.d(TAG, "onActivityResult OK");
            // The reload is delayed 300 ms and goes through onRefreshData, so the spinner shows
            // just as on a manual pull.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRefreshData();
                }
            }, 300L);
        }
    }

    /**
     * The "groupId" extra is added only when groupId is non-null, so receivers must handle its
     * absence. The host activity is finished after the result is set.
     */
    private void setResultActivity(int resultCode, String groupId) {
        Intent i = new Intent();
        if (groupId!=null) {
            i.putExtra("groupId",groupId);
        }
        getActivity().setResult(resultCode, i);
        getActivity().finish();
    }

    @Override
    public void onGroupLoaded(GroupEvent result) {
        LogD.d(TAG, "onGroupLoaded" + result.isResult());
        if (result.isResult()){
            group = result.getGroup();
            if (group!=null) {
                // Three dependent background queries run in sequence: the members relation, then
                // the blocked relation, then the owner's Userinfo. Each stage starts only when the
                // previous one returned no error.
                ParseRelation<Userinfo> usersRelation = group.getUserinfos();
                usersRelation.getQuery().findInBackground(new FindCallback<Userinfo>() {
                    @Override
                    public void done(final List<Userinfo> allUsers, ParseException e) {

                        if (e == null) {
                            ParseRelation<Userinfo> blockedRelation = group.getBlockedUserinfo();
                            blockedRelation.getQuery().findInBackground(new FindCallback<Userinfo>() {
                                public void done(final List<Userinfo> usersBlocked, ParseException e) {
                                    if (e == null) {
                                        // Without an owner the member list goes to the adapter
                                        // exactly as fetched.
                                        if (group.getOwner()!=null) {
                                            // The owner is shown first in the member list
                                            ParseQuery<Userinfo> adminPQ = ParseQuery.getQuery(Userinfo.class);
                                            adminPQ.whereEqualTo("user", group.getOwner());
                                            adminPQ.getFirstInBackground(new GetCallback<Userinfo>() {
                                                public void done(Userinfo admin, ParseException e) {
                                                    if (e == null) {
                                                        // Any exception from the insert is printed and the
                                                        // lists are still shown, only without the owner.
                                                        try {
                                                            allUsers.add(0, admin);
                                                        } catch (Exception e1) {
                                                            e1.printStackTrace();
                                                        }
                                                    } else {
                                                        e.printStackTrace();
                                                    }
                                                    // Runs whether or not the owner lookup succeeded, so
                                                    // a failure there never keeps the list from
                                                    // appearing.
                                                    initAdapterGroups(allUsers, usersBlocked);
                                                }
                                            });
                                        }else{
                                            initAdapterGroups(allUsers, usersBlocked);
                                        }
                                    } else {
                                        // On a query error the spinner stops, the message is shown
                                        // and the empty view is displayed; no new adapter is built
                                        // from the partial results.
                                        onHideLoading();
                                        Snackbar.make(mContainerGroups, e.getMessage(), Snackbar.LENGTH_LONG).show();
                                        if (ultimateRecyclerView!=null) ultimateRecyclerView.showEmptyView();
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            onHideLoading();
                            Snackbar.make(mContainerGroups, e.getMessage(), Snackbar.LENGTH_LONG).show();
                            if (ultimateRecyclerView!=null) ultimateRecyclerView.showEmptyView();
                            e.printStackTrace();
                        }
                    }
                });
            }else{
                // A successful result without a group only stops the spinner; the list and the
                // empty view keep their current state.
                onHideLoading();
                LogD.d(TAG, "Group null");
            }
        }else{
            onHideLoading();
            // A failed load shows the exception message and the empty view, then opens a dialog
            // whose positive button starts a fresh refresh.
            Snackbar.make(mContainerGroups, result.getException().getMessage(), Snackbar.LENGTH_LONG).show();
            ultimateRecyclerView.showEmptyView();
            showDialogError(result.getException(), new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            onRefreshData();
                        }
                    }
            );
        }
    }

    @Override
    public void onGroupDeleted(boolean result) {

    }


    @Override
    public void onClickMemberImage(Userinfo userinfo, int position) {
    }


    @Override
    public void onClickMemberItem(int position) {
        // Looks up the clicked member in the current adapter; nothing happens before the first
        // load has built one, or when the adapter returns null for that position.
        LogD.d(TAG, "onClickMemberItem: " + position);
        if (adapter!=null){
            Userinfo userinfo = adapter.getItem(position);
            if (userinfo!=null) OnClickUserProfileListener.onClickUserConteiner(getActivity(), userinfo, false);
        }
    }
}
