/*
 * Shows the current user's groups in a pull-to-refresh list, and a tap either opens the group's
 * detail or hands the picked group's id back to the calling activity. The three flags passed to
 * newInstance decide which presenter query loadData runs and whether a tap returns a result.
 * onRefreshData is the one path for loading: it runs when the view is created, on a swipe, and
 * after a successful group pick. The presenter answers through onGroupsLoaded, which stops the
 * spinner, toggles the empty view and builds a new adapter. Scroll gestures show or hide the host
 * pager's toolbar, and the host's app bar offset decides whether swipe refresh is allowed.
 */
package com.torradex.mibarrio.app.ui.groups;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.ui.contacts.ContactsPagerActivity;
import com.torradex.mibarrio.app.ui.contacts.ContactsTabPagerActivity;
import com.marshalchen.ultimaterecyclerview.ObservableScrollState;
import com.marshalchen.ultimaterecyclerview.ObservableScrollViewCallbacks;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.torradex.mibarrio.app.data.constants.Constants;

import java.util.List;

public class AllMyGroupSectionFragment extends GroupBaseFragment implements ContactsView,GroupsUltimateAdapter.GroupItemListener,GroupsLoadedCallback, AppBarLayout.OnOffsetChangedListener {
    private static final String TAG = AllMyGroupSectionFragment.class.getSimpleName();


    private GroupsUltimateAdapter adapter;
    private ContactsPresenter presenter;

    @Nullable
    @Bind(R.id.ultimate_recycler_view)
    UltimateRecyclerView ultimateRecyclerView;
    @Nullable
    @Bind(R.id.container_groups)
    FrameLayout mContainerGroups;
    private LinearLayoutManager linearLayoutManager;
    /**
     * When true, a tap ends the host activity with the group id instead of opening the group
     * detail.
     */
    private boolean returnGroup = false;
    /**
     * In loadData, allGroups is checked first, so myIncludeGroups only matters when allGroups is
     * false. These defaults match the ones onCreate falls back to.
     */
    private boolean allGroups = true;
    private boolean myIncludeGroups = false;

    /**
     * Picks the Snackbar anchor: the GroupActivity host's content view, or otherwise this
     * fragment's container, which is null if the layout has no container_groups.
     */
    private View getActivityContentView() {
        if (getActivity() instanceof GroupActivity) {
            return ((GroupActivity) getActivity()).getContentView();
        } else {
            return mContainerGroups;
        }
    }

    public void AllMyGroupSectionFragment() {
    }

    /**
     * The keys written here are the ones onCreate reads back. For example, newInstance(true,
     * false, true) makes loadData call loadAllMyIncludeGroups and makes each tap return the group
     * id.
     */
    public static AllMyGroupSectionFragment newInstance(boolean returnGroup, boolean allgroups, boolean myincludegroups) {
        AllMyGroupSectionFragment fragment = new AllMyGroupSectionFragment();
        Bundle args = new Bundle();
        args.putBoolean("return_group", returnGroup);
        args.putBoolean("all_group",allgroups);
        args.putBoolean("me_include_groups",myincludegroups);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before the arguments are read, and loadData creates it again if
        // it is ever null.
        presenter = new ContactsPresenter(getActivity(), this);
        if (getArguments() != null) {
            returnGroup = getArguments().getBoolean("return_group", false);
            allGroups = getArguments().getBoolean("all_group",true);
            myIncludeGroups = getArguments().getBoolean("me_include_groups",false);

        }

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // ButterKnife.bind fills the two bound fields. ultimateRecyclerView is then used without a
        // null check, so the inflated layout must contain that id.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_ultimate_recyclerview_groups, container, false);
        ButterKnife.bind(this, view);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        ultimateRecyclerView.setLayoutManager(linearLayoutManager);
        ultimateRecyclerView.enableDefaultSwipeRefresh(true);
        ultimateRecyclerView.setDefaultSwipeToRefreshColorScheme(R.color.accent, R.color.secondary_accent_default, R.color.accent, R.color.secondary_accent_default);
        ultimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The reload on a swipe runs 100 ms after the gesture, on a Handler bound to the
                // thread that delivers the refresh callback.
                new Handler().postDelayed(new Runnable() {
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
                // A DOWN gesture reveals the toolbar and the floating menu, and an UP gesture
                // hides them. Both close any open context menu. The two pager activities are the
                // only hosts handled, so under any other host the gesture does nothing.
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
                      ultimateRecyclerView.hideToolbar(((ContactsPagerActivity)getActivity()).getToolbar(), ultimateRecyclerView, ((ContactsPagerActivity) getActivity()).getScreenHeight());
                      ultimateRecyclerView.hideFloatingActionMenu();
                      FeedContextMenuManager.getInstance().hideContextMenu();
                  }else if (getActivity() instanceof ContactsTabPagerActivity) {
                      ultimateRecyclerView.hideToolbar(((ContactsTabPagerActivity)getActivity()).getToolbar(), ultimateRecyclerView, ((ContactsTabPagerActivity) getActivity()).getScreenHeight());
                      ultimateRecyclerView.hideFloatingActionMenu();
                      FeedContextMenuManager.getInstance().hideContextMenu();
                  }

                }
            }
        });


        return view;
    }

    /**
     * Después que se ha creado una vista y se asignaron los objetos que se relacionan con ellas
     * se procede a ejecutar todo el resto de codigo
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load starts here, after onCreateView has bound the views, so the spinner that
        // onRefreshData shows can find the list.
        onRefreshData();

    }

    /**
     * Chooses the query from the flags. With allGroups true, the included and created groups are
     * loaded. Otherwise, with myIncludeGroups true, only the groups the user belongs to are
     * loaded. With both false, the groups the user owns are loaded. Each query reports back to
     * this fragment as the GroupsLoadedCallback.
     */
    private void loadData() {
        if (presenter == null)
            presenter = new ContactsPresenter(getActivity(), this);
        if (allGroups) {
            presenter.loadAllMyIncludeGroupsAndMyCreatedGroups(this);
        } else if (myIncludeGroups) {
            presenter.loadAllMyIncludeGroups(this);
        } else {
            presenter.loadUserGroupsWhenCurrentUserOwner(this);
        }

    }



    @Override
    public void onResume() {
        super.onResume();
        // The presenter is resumed and paused together with the fragment.
        presenter.onResume();

        LogD.d(TAG, "onResume");
        // The offset listener is added here and removed in onPause, so app bar offsets reach this
        // fragment only while it is resumed.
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

    public void onRefreshData() {
        loadData();
        // The request is issued before the spinner is asked to show. Both spinner helpers post
        // their change to the UI thread after 100 ms, and skip it if the list has been unbound by
        // then.
        showSwipeRefresh();
    }

    private void showSwipeRefresh() {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (ultimateRecyclerView != null) ultimateRecyclerView.setRefreshing(true);
            }
        }, 100);
    }

    private void hideSwipeRefresh() {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (ultimateRecyclerView != null) ultimateRecyclerView.setRefreshing(false);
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
     * Each load replaces the adapter with a new one built on the given list, and this fragment
     * receives its clicks. If the list view is gone, the adapter is still kept, so
     * onClickGroupItem keeps reading positions from it.
     */
    private void initAdapterGroups(List<UserGroup> groups) {
        adapter = new GroupsUltimateAdapter(getActivity(), groups);
        adapter.setOnClickListener(this);
        if (ultimateRecyclerView != null)
            ultimateRecyclerView.setAdapter(adapter);
        else
            ToastD.showText("ultimateRecyclerView Null");
    }

    @Override
    public void onContactsDeleted(boolean result) {

    }

    /**
     * A null or empty group list shows the list's empty view, and any other list hides it. The
     * adapter is built from the same list in both cases.
     */
    @Override
    public void onGroupsLoaded(GroupsEvent result) {
        LogD.d(TAG,"onGroupsLoaded" + result.isResult());
        onHideLoading();
         if (result.getGroups() != null && result.getGroups().size() > 0) {
            if (ultimateRecyclerView != null)
                ultimateRecyclerView.hideEmptyView();
        }else {
            if (ultimateRecyclerView != null)
                ultimateRecyclerView.showEmptyView();
        }
        initAdapterGroups(result.getGroups());

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful REQUEST_PICK_GROUP result triggers a reload, which runs 300 ms later.
        if (requestCode == Constants.REQUEST_PICK_GROUP && resultCode == Activity.RESULT_OK) {
            LogD.d(TAG, "onActivityResult OK");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRefreshData();
                }
            }, 300);

        }

    }

    /**
     * The position is resolved through the current adapter. In picking mode, a group named "SOS"
     * is refused with a Snackbar, and any other group returns its objectId. Outside picking mode,
     * the tap opens the group detail.
     */
    @Override
    public void onClickGroupItem(int position) {
        LogD.d(TAG,"onClickGroupItem");
        if (adapter != null) {
            UserGroup userGroup = adapter.getItem(position);
            if (userGroup != null) {
                if (returnGroup) {
                    if(!userGroup.getName().equals("SOS")) {
                        setResultActivity(Activity.RESULT_OK,userGroup.getObjectId());
                    }else {

                        Snackbar.make(getActivityContentView(), getString(R.string.text_error_not_posible_publish_on_this_group), Snackbar.LENGTH_LONG).show();

                    }
                } else {
                    MiBarrioActivityManager.startDetailGroup(getActivity(), userGroup.getObjectId());
                }
            }
        }
    }

    /**
     * The groupId extra is added only when the id is non-null. The result is set before finish, so
     * the caller's onActivityResult receives it.
     */
    private void setResultActivity(int resultCode,String groupId) {
        Intent intent = new Intent();

        if(groupId != null ) {
            intent.putExtra("groupId", groupId);
        }

        getActivity().setResult(resultCode, intent);
        getActivity().finish();

    }


    @Override
    public void onClickGroupImage(UserGroup group, int position) {
        LogD.d(TAG,"onClickGroupImage");
    }

    /**
     * Pull-to-refresh is enabled only when the offset is exactly 0, meaning the app bar is fully
     * expanded. For example, at an offset of -40 while the bar collapses, a downward drag scrolls
     * the bar instead of refreshing. On API 21 and up, each callback also resets the bar's
     * elevation to 0.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        if(ultimateRecyclerView != null && ultimateRecyclerView.mSwipeRefreshLayout != null)
            ultimateRecyclerView.mSwipeRefreshLayout.setEnabled(verticalOffset == 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(appBarLayout != null)
                appBarLayout.setElevation(0);
        }

    }

    /**
     * Registers the same app bar listener that onResume adds, for callers that need it before or
     * outside a resume.
     */
    public void addOffsetChangeListener() {
        if (getActivity() instanceof GroupSectionTabActivity) {
            ((GroupSectionTabActivity) getActivity()).getAppBarLayout().addOnOffsetChangedListener(this);
        }
    }
}
