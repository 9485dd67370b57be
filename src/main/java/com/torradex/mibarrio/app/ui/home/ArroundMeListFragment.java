/*
 * Shows a paged, pull-to-refresh list of posts for the home screen, filtered by a choice kept in
 * Hawk, with an optional map view in a child fragment. Refresh, scroll paging and filter changes
 * all go through loadDataPost, which rereads the stored filter and calls one HomePostsPresenter
 * load method. The presenter answers through onLoading, onHideLoading, onAlertLoaded and
 * onParseError, and onAlertLoaded pulls the posts from PostManager into the adapter. Paging state
 * lives in skipPager, loading and lastPositionLoaded. Item clicks come back through the feed
 * listener interfaces, and most of them first check the Parse login and the user's state.
 */
package com.torradex.mibarrio.app.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torradex.android.data.model.parse.UserLocationParseObject;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.interactors.MyLocationsInteractor;
import com.torradex.android.managers.MyLocationsManager;
import com.torradex.android.managers.UserManager;
import com.torradex.android.managers.ZipcodeManager;
import com.torradex.android.utils.ParseUtils;
import com.torradex.android.utils.gps.UtilsGPS;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.android.utils.user.UserInfoUtils;
import com.torradex.android.views.MyLocationsView;
import com.torradex.mibarrio.app.BasePostsFragment;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.PostsGenericRecyclerAdapter;
import com.torradex.mibarrio.app.common.listener.HidingScrollListener;
import com.torradex.mibarrio.app.common.listener.OnFeedItemClickListener;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.managers.StatisticsManager;
import com.torradex.mibarrio.app.common.managers.contextmenu.FeedContextMenu;
import com.torradex.mibarrio.app.common.managers.contextmenu.FeedContextMenuManager;
import com.torradex.mibarrio.app.common.task.SharePostWithLinkAsynctask;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.common.utils.CountryUtils;
import com.torradex.mibarrio.app.data.SessionManager;
import com.torradex.mibarrio.app.data.managers.PostManager;
import com.torradex.mibarrio.app.data.model.SectionTypePosts;
import com.torradex.mibarrio.app.listeners.NoticieHeaderController;
import com.torradex.mibarrio.app.listeners.OnClickUserProfileListener;
import com.torradex.mibarrio.app.ui.comments.CommentsActivity;
import com.torradex.mibarrio.app.ui.dialog.DialogDelete;
import com.torradex.mibarrio.app.ui.dialog.DialogFilter;
import com.torradex.mibarrio.app.ui.dialog.DialogFilterByMyLocationType;
import com.torradex.mibarrio.app.ui.dialog.DialogFilterByType;
import com.torradex.mibarrio.app.ui.dialog.DialogMessage;
import com.countrypicker.CountryPicker;
import com.countrypicker.CountryPickerListener;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.melnykov.fab.FloatingActionButton;
import com.orhanobut.hawk.Hawk;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseRelation;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.List;

public class ArroundMeListFragment extends BasePostsFragment implements
		SwipeRefreshLayout.OnRefreshListener, OnMoreListener, AlertListFragmentView, OnFeedItemClickListener,
        FeedContextMenu.OnFeedContextMenuItemClickListener, AppBarLayout.OnOffsetChangedListener, NoticieHeaderController {

    /**
     * A host activity that implements this interface is stored in callback by onAttach; other
     * hosts leave callback null.
     */
    public interface ArroundMeFragmentCallback{
        public void onTabSelected();
    }

	private static final String TAG = ArroundMeListFragment.class.getSimpleName();

    /**
     * Hawk key for the index the user picked in the my-locations dialog, used to preselect that
     * row the next time the dialog opens.
     */
    private static final String EXTRA_FILTER_POST_SELECTED_BY_MY_LOCATION = "post_filter_selected_by_location";
    /**
     * Hawk key for the picked UserLocationParseObject itself; loadDataPost reads it when
     * myLocationSelected is null, for example after the fragment is recreated.
     */
    private static final String EXTRA_FILTER_POST_SELECTED_BY_MY_LOCATION_SELECTED = "post_filter_selected_by_location_default";
    /**
     * Hawk key for the main filter index, which loadDataPost rereads before every load.
     */
    private static final String EXTRA_FILTER_POST_SELECTED = "post_filter_selected";
    /**
     * Row indices of the by-type filter dialog; showFilterDialogByType compares the picked row
     * with FILTER_MY_LOCATIONS (3). For 0 to 3 they equal the FILTER_SELECTED_* values, so the
     * picked index can be stored directly.
     */
    private static final int FILTER_ALL_POST = 0, FILTER_MY_COUNTRY = 1, FILTER_MY_ZIPCODE = 2, FILTER_MY_LOCATIONS = 3;

    /**
     * Values stored under EXTRA_FILTER_POST_SELECTED and dispatched on by loadDataPost.
     * FILTER_SELECTED_BY_GROUPS (4) loads group posts and has no title in updateFilterView.
     */
    private static final int FILTER_SELECTED_ALL_POST = 0, FILTER_SELECTED_MY_COUNTRY = 1, FILTER_SELECTED_BY_ZIPCODE = 2, FILTER_SELECTED_BY_MY_LOCATIONS = 3, FILTER_SELECTED_BY_GROUPS = 4;
    /**
     * Written to filterSelectedMyLocation when the all-posts or zipcode filter loads, so the field
     * no longer names a location row.
     */
    private static final int TYPE_NOT_SELECTED = -1;

    /**
     * Row preselected in the my-locations dialog when Hawk holds no index yet.
     */
    private static final int FILTER_SELECTED_MY_FIRST_LOCATION = 0;
    /**
     * Filter used by initPostData when Hawk holds none; it equals FILTER_SELECTED_ALL_POST.
     */
    private static final int DEFAULT_FILTER = 0;


    /**
     * Filled by ButterKnife in onCreateView and set to null by resetData in onDestroyView, which
     * is why the presenter callbacks and posted runnables check it before use.
     */
    @Bind(R.id.list_arroundme)
	@Nullable
	com.malinskiy.superrecyclerview.SuperRecyclerView recyclerView;
    /**
     * Created per view in onCreateView and handed to the HidingScrollListener, so the listener has
     * to be rebuilt along with the view.
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * Set by onLoadMore when it declines to request a page while no load is running. While it is
     * true, scrolling requests no further pages. onRefresh clears it.
     */
    private boolean lastPositionLoaded = false;

    private ArroundMeFragmentCallback callback;
    /**
     * Built by setAdapter on the first successful load of a view and reused by later loads;
     * resetData drops it so the next view builds its own.
     */
    private PostsGenericRecyclerAdapter adapter;

    /**
     * Created once by initPresenter, which every load path calls first; the lifecycle methods
     * forward resume, pause and destroy to it.
     */
    private HomePostsPresenter presenter;

    /**
     * Created once in setAdapter with the header row enabled; onFavoriteClick relies on it being
     * set whenever adapter is set, to shift the row index past the header.
     */
    private SectionTypePosts sectionPost;

    /**
     * Skip offset of the most recent load request. loadDataPost sets it, onRefresh resets it to 0,
     * and onLoadMore compares it with the scroll position to decide whether a new page is due.
     */
    private int skipPager = 0;

    /**
     * True from the start of loadDataPost until onAlertLoaded or onParseError; while true,
     * onLoadMore neither requests a page nor flags the end.
     */
    private boolean loading = false;

    /**
     * Recomputed in onAlertLoaded: true only for FILTER_SELECTED_BY_GROUPS, which selects
     * PostManager's group list and puts the adapter in group mode.
     */
    private boolean showGroupData = false;

    private static final int INIT_PAGER_ADAPTER = 0;

    /**
     * Set when the view is created without saved state; onViewCreated checks it.
     */
    private boolean pendingIntroAnimation;

    /**
     * In-memory copy of the filter stored in Hawk; loadDataPost and both filter dialogs reread it
     * from Hawk before use, so Hawk's value wins.
     */
    private int filterSelected = 0;
    /**
     * Created by initScroll and nulled by resetData, so each new view gets a listener bound to its
     * own layout manager.
     */
    HidingScrollListener scroll;
    private static final int FRAGMENT_LIST = 0, FRAGMENT_MAP = 1;
    /**
     * Map child fragment, created on the first switch to the map and afterwards only shown or
     * hidden, so it keeps its state between switches.
     */
    private Fragment fragmentMap;

    private boolean btnChangeViewVisible = true;

    /**
     * FRAGMENT_LIST shows the list, FRAGMENT_MAP shows the map child fragment; onClickChangeView
     * toggles it.
     */
    private int viewShowed = FRAGMENT_LIST;

    /**
     * Opens CommentsActivity only when the user info exists and its state passes
     * isValidUserToShow; otherwise the permissions dialog is shown. The activity receives the
     * clicked view's vertical screen position and, when an adapter exists, the post id, and the
     * default transition is turned off. Any exception is printed and the click is dropped.
     */
    @Override
    public void onCommentsClick(View v, int position) {
        try {
            if (UserManager.getInstance().getUserInfo() != null && UserInfoUtils.isValidUserToShow(UserManager.getInstance().getUserInfo().getState())) {
                Intent intent = new Intent(getActivity(), CommentsActivity.class);
                // getLocationOnScreen fills x at index 0 and y at index 1; only y is passed on.
                int[] startingLocation = new int[2];
                v.getLocationOnScreen(startingLocation);
                intent.putExtra("arg_drawing_start_location", startingLocation[1]);
                if (adapter != null) {
                    intent.putExtra("arg_id_post", adapter.getPostId(position));
                }
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
            } else {
                DialogMessage.showDialogUserPermissions(getActivity());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Three outcomes: with no Parse user the register or login screen opens; with a user whose
     * state fails isValidUserToShow the permissions dialog appears; otherwise Google Maps opens at
     * the post's stored location. A missing adapter or post does nothing.
     */
    @Override
    public void onLocationClick(View v, int position) {
        try {
            if (ParseUser.getCurrentUser() != null) {
                if (UserManager.getInstance().getUserInfo() != null && UserInfoUtils.isValidUserToShow(UserManager.getInstance().getUserInfo().getState())) {
                    if (adapter != null) {
                        UserPost post = adapter.getPost(position);
                        if (post != null) {
                            ParseGeoPoint point = post.getLocation();
                            MiBarrioActivityManager.startGoogleMapsActivity(getActivity(), point);
                        }
                    }
                } else {
                    DialogMessage.showDialogUserPermissions(getActivity());
                }
            } else {
                MiBarrioActivityManager.goToRegisterOrLogin((AppCompatActivity) getActivity());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the post's context menu under the same login and state checks as onLocationClick. The
     * last argument to toggleContextMenuFromView is true only when the post author's object id
     * equals the current user's, compared without case. The clicked view's parent must be a
     * FrameLayout; another parent type throws, and the exception is printed.
     */
    @Override
    public void onMoreClick(View v, int position) {
        try {
            if (ParseUser.getCurrentUser() != null) {
                if (UserManager.getInstance().getUserInfo() != null && UserInfoUtils.isValidUserToShow(UserManager.getInstance().getUserInfo().getState())) {
                    if (adapter.getPost(position) != null) {
                        if (adapter.getPost(position).getUserInfo().getObjectId().equalsIgnoreCase(UserManager.getInstance().getUserInfo().getObjectId())) {
                            FeedContextMenuManager.getInstance().toggleContextMenuFromView((FrameLayout) v.getParent(), position, ArroundMeListFragment.this, true);
                        } else {
                            FeedContextMenuManager.getInstance().toggleContextMenuFromView((FrameLayout) v.getParent(), position, ArroundMeListFragment.this, false);
                        }
                    }
                } else {
                    DialogMessage.showDialogUserPermissions(getActivity());
                }
            } else {
                MiBarrioActivityManager.goToRegisterOrLogin((AppCompatActivity) getActivity());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the list of users who marked this post as favorite, behind the same login and state
     * checks; a missing adapter or post ends in the catch, which only prints.
     */
    @Override
    public void onUserFavoriteClick(View view, int position) {
        LogD.d(TAG, " onUserFavoriteClick: "+position);
        try {
            if (ParseUser.getCurrentUser() != null) {
                if (UserManager.getInstance().getUserInfo() != null && UserInfoUtils.isValidUserToShow(UserManager.getInstance().getUserInfo().getState())) {
                    String postId = adapter.getPost(position).getObjectId();
                    MiBarrioActivityManager.startUsersFavorites(getActivity(), postId);
                } else {
                    DialogMessage.showDialogUserPermissions(getActivity());
                }
            } else {
                MiBarrioActivityManager.goToRegisterOrLogin((AppCompatActivity) getActivity());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Plays the post's video full screen, with no login check; a missing post or video ends in the
     * catch.
     */
    @Override
    public void onPlayVideoClick(View view, int position) {
        LogD.d(TAG, " onPlayVideoClick: "+position);
        try{
            UserPost post = adapter.getPost(position);
            MiBarrioActivityManager.startFullscreenVideoActivity(getActivity(), post.getVideo().getUrl());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Passes the post's anonymous flag along with the author, and ignores a null post.
     */
    @Override
    public void onUserClick(UserPost post, int pos) {
        LogD.e(TAG, "onUserClick: "+pos);
        if(post != null) {
            OnClickUserProfileListener.onClickUserConteiner(getActivity(), post.getUserInfo(), post.isAnonymous());
        }
    }

    /**
     * The loading overlay lives in HomeActivity; under any other host this and showLoading do
     * nothing.
     */
    private void hideLoading() {
        if(getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).hideLoading();
        }
    }

    private void showLoading() {
        if(getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).showLoading();
        }
    }

    /**
     * Takes no arguments; all state comes from Hawk and the shared managers.
     */
    public static ArroundMeListFragment newInstance() {
		return new ArroundMeListFragment();
	}

    /**
     * Created on the first my-locations filter choice and reused afterwards.
     */
    private MyLocationsInteractor myLocationInteractor;


	/**
	 * The presenter is made here because onResume and onPause call it without a null check.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        LogD.e(TAG, "onCreate");
        initPresenter();
	}

	/**
	 * Inflates the list layout and sets up the list: empty view and progress hidden until the
	 * first result, pull-to-refresh and the retry button both wired to onRefresh, and the scroll
	 * listener for paging and hiding the post button.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_arroundme_list, container, false);
		
		// Must run before any recyclerView use below, since binding is what fills that field.
		ButterKnife.bind(this, view);

        if(savedInstanceState == null){
            pendingIntroAnimation = true;
        }

        linearLayoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.getEmptyView().setVisibility(View.GONE);
        recyclerView.hideProgress();
        recyclerView.setRefreshListener(this);
        // The retry button sits inside the empty view that onAlertLoaded shows on failure; tapping
        // it restarts from skip 0.
        View btnRetry = recyclerView.getEmptyView().findViewById(R.id.btn_retry);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        // The four colors cycle while the spinner turns.
        recyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.secondary_accent_default, R.color.grey_300, R.color.secondary_accent_default, R.color.grey_300);

        // Resolves the theme's action bar height so the refresh spinner starts one bar height down
        // and ends at two, clear of the toolbar; with a 56dp bar it moves from 56dp to 112dp. The
        // first argument makes the spinner scale as it appears.
        TypedValue typed_value = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, typed_value, true);
        recyclerView.getSwipeToRefresh() .setProgressViewOffset(true, getResources().getDimensionPixelSize(typed_value.resourceId), getResources()
                .getDimensionPixelSize(typed_value.resourceId) * 2);
        // initScroll must run first so scroll is non-null when registered.
        initScroll(getActivity());
        recyclerView.setOnScrollListener(scroll);
        // DefaultItemAnimator animates single-row updates such as the notifyItemChanged calls in
        // onFavoriteClick.
        recyclerView.getRecyclerView().setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());
        return view;
	}
	
	/**
	 * Builds a fresh adapter over listPost on each call and attaches it, with this fragment as its
	 * click listener. sectionPost is made only once, so its header setting stays the same across
	 * views.
	 */
	private void setAdapter(List<UserPost> listPost) {
        if(recyclerView != null) {
            if (sectionPost == null) {
                sectionPost = new SectionTypePosts("posts", 1, false);
                sectionPost.setWithHeaderComnunications(true);
            }

            adapter = new PostsGenericRecyclerAdapter(getActivity(), listPost, recyclerView.getRecyclerView(), null, sectionPost);
            adapter.setOnFeedItemClickListener(ArroundMeListFragment.this);
            if (recyclerView != null) {
                recyclerView.setAdapter(adapter);
                recyclerView.showRecycler();
            }
        }else{
            LogD.d(TAG, "Recyclerview null");
        }
	}

	/**
	 * Reloads the page at the current skipPager instead of starting from 0, so the list keeps its
	 * paging position.
	 */
	public void onRefreshLastItemData(boolean showRefresh) {
        initPresenter();
        loadDataPost(skipPager, showRefresh);
    }

    /**
     * Pull-to-refresh is enabled only at offset 0, when the app bar is fully expanded; any other
     * offset disables it. The listener is added in onResume and removed in onPause.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        if(recyclerView != null && recyclerView.getSwipeToRefresh() != null) {
            recyclerView.getSwipeToRefresh().setEnabled(offset == 0);
        }
    }

    /**
     * Keeps the activity as callback only when it implements ArroundMeFragmentCallback; exceptions
     * from the check are printed and attachment continues.
     */
    @Override
    public void onAttach(Activity activity) {
        try {
            if (activity instanceof ArroundMeFragmentCallback) {
                callback = (ArroundMeFragmentCallback) activity;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onAttach(activity);
    }

    /**
     * Builds the scroll listener once per view: it hides or shows the post button, updates toolbar
     * elevation and the colored parallax view, forwards scrolls to the context menu, and requests
     * pages.
     */
    private void initScroll(FragmentActivity activity) {
        if(scroll == null) {
            // The listener is created once per view. Later calls just reset its state.
            scroll = new HidingScrollListener(linearLayoutManager) {
                @Override
                public void onHide() {
                    hideViews();
                }

                @Override
                public void onShow() {
                    showViews();
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Elevation follows the list's total vertical scroll offset, while the
                    // parallax only gets this event's delta dy.
                    setToolbarElevation(recyclerView.computeVerticalScrollOffset());
                    scrollColoredViewParallax(dy);

                    FeedContextMenuManager.getInstance().onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onLoadMore(int current_page, int currentPosition) {
                    LogD.d(TAG, "onLoadMore: " + current_page + " || currentPosition: " + currentPosition);
                    try {
                        // A page is requested only when no load is running, the end has not been
                        // flagged, and skipPager is below currentPosition - 1. Behind the header
                        // row, the last position is the number of posts shown: with 20 posts it is
                        // 20, and skip 20 loads the next page.
                        if (!ArroundMeListFragment.this.loading && !ArroundMeListFragment.this.lastPositionLoaded
                                && ArroundMeListFragment.this.skipPager < (currentPosition - 1)) {
                            LogD.d(TAG, "loadDataByPosition: " + currentPosition);
                            // loadDataPost stores currentPosition in skipPager, so a repeat call
                            // at the same position fails the test: once a page at 20 has loaded
                            // and no more rows came, 20 < 19 is false and the end is flagged.
                            loadDataPost(currentPosition, true);
                        } else if (!ArroundMeListFragment.this.loading) {
                            // A call that fails the test above while no load is running sets this
                            // flag.
                            ArroundMeListFragment.this.lastPositionLoaded = true;
                            LogD.d(TAG, "Last position loaded!!");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastD.showText(e.getMessage());
                    }
                }
            };
        }
        scroll.reset(0, true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void hideViews() {
        if(getActivity() instanceof HomeActivity)
            ((HomeActivity)getActivity()).hideFABPostButton();
    }

    /**
     * Only valid while the host is a HomeActivity, since this cast has no instanceof check, unlike
     * hideViews and showViews.
     */
    private FloatingActionButton getFABPost() {
        return ((HomeActivity)getActivity()).getFloatButtonPost();
    }

    private void showViews() {
        if(getActivity() instanceof HomeActivity)
            ((HomeActivity)getActivity()).showFABPostButton();
    }

	/**
	 * initPostData is handed to ThreadUtils with a delay argument of 300 on both branches, so the
	 * first load starts after this call returns rather than inside it.
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        LogD.d(TAG, "onViewCreated");
        if (pendingIntroAnimation) {
            ThreadUtils.runOnUIThread(new Runnable() { @Override public void run() {
                initPostData();
            }}, 300);
        } else {
            ThreadUtils.runOnUIThread(new Runnable() { @Override public void run() {
                initPostData();
            }}, 300);
        }
	}

    /**
     * If PostManager already holds posts, they are shown at once through onAlertLoaded(true) and
     * the stored filter's title is restored, with no request; an empty or missing list triggers a
     * full refresh.
     */
    private void initPostData(){
        if(PostManager.getInstance().getGenericPostList() == null || PostManager.getInstance().getGenericPostList().size() == 0) {
            onRefresh();
        }else{
            onAlertLoaded(true);

            filterSelected = Hawk.get(EXTRA_FILTER_POST_SELECTED, DEFAULT_FILTER);

            updateFilterView(filterSelected);
        }
    }

    /**
     * Starts over: skip 0, the end-of-list flag cleared and the scroll listener reset, so paging
     * can run again; then the first page loads and the host's message banner is hidden.
     */
    @Override
	public void onRefresh() {
		LogD.d(TAG, "+++++++++++++++++++++ LIST   onRefresh +++++++++++++++++++++++++++");
        skipPager = 0;
        lastPositionLoaded = false;
        if(scroll != null) {
            scroll.reset(0, true);
        }
        initPresenter();
        loadDataPost(skipPager, true);
        hideToastMessage();
	}

    private void hideToastMessage(){
        if(getActivity() instanceof HomeActivity) {
            ((HomeActivity)getActivity()).hideToastCrouton();
        }
    }

	/**
	 * Asks for the page after the last shown post. The skip is the adapter's item count minus one
	 * for the header row: 21 items, a header and 20 posts, give skip 20.
	 */
	@Override
	public void onMoreAsked(int numberOfItems, int numberBeforeMore,
			int currentItemPos) {
		LogD.d(TAG, "onMoreAsked: "+numberOfItems+" || "+numberBeforeMore +" ||    "+currentItemPos);
        loadDataPost(adapter.getItemCount()-1, true);
	}

	/**
	 * Registers for app bar offsets, mirrored by the removal in onPause, and calls the host's
	 * checkFilter with false.
	 */
	@Override
	public void onResume() {
        super.onResume();
        LogD.e(TAG, "onResume");
        presenter.onResume();
        if(getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).getAppBarLayout().addOnOffsetChangedListener(this);
        }
        if(getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).checkFilter(false);
        }
	}

    @Override
    public void onStart() {
        super.onStart();
        LogD.e(TAG, "onStart");
    }

    @Override
	public void onPause() {
		super.onPause();
        LogD.e(TAG, "onPause");
        presenter.onPause();
        if(getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).getAppBarLayout().removeOnOffsetChangedListener(this);
        }
	}

    @Override
    public void onDetach() {
        super.onDetach();
    }

	/**
	 * Passes destroy on to the presenter when one exists.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(presenter != null)
			presenter.onDestroy();
	}

	/**
	 * Presenter callback. On success the posts are taken from PostManager's lists, not from an
	 * argument.
	 */
	@Override
	public void onAlertLoaded(boolean result) {
		LogD.d(TAG, "onAlertLoaded");
		// Cleared first so that, whatever the result, onLoadMore may request again.
		loading = false;
		if(result) {
            if (recyclerView != null) {
                recyclerView.hideProgress();
                recyclerView.hideMoreProgress();

                showGroupData = false;
                if(filterSelected == FILTER_SELECTED_BY_GROUPS){
                    showGroupData = true;
                }

                // The groups filter loads into PostManager's group list, the others into its
                // generic list. The existing adapter is reused when it is already attached;
                // otherwise setAdapter builds one.
                List<UserPost> posts = showGroupData ? PostManager.getInstance().getGenericPostGroups()
                        : PostManager.getInstance().getGenericPostList();
                // The adapter is reused only while it is also attached to this recyclerView;
                // otherwise a new one is built, as after a recreated view.
                if (adapter != null && recyclerView.getAdapter() != null) {
                    adapter.setIsGroup(showGroupData);
                    adapter.setPost(posts);
                    adapter.notifyDataSetChanged();
                    LogD.d(TAG, "SIZE LIST: " + adapter.getItemCount());
                } else {
                    setAdapter(posts);
                }
                if(recyclerView != null) {
                    recyclerView.showRecycler();
                    // setRefreshing(false) runs as a posted task, and recyclerView is checked
                    // again inside because resetData may have cleared it in between.
                    ThreadUtils.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (recyclerView != null) {
                                recyclerView.getSwipeToRefresh().setRefreshing(false);
                            } else {
                                LogD.e(TAG, "recyclerView null ");
                            }
                        }
                    });
                }
            }else{
                LogD.d(TAG, "recyclerView NULL");
            }
		}else {
            // On failure the list is hidden and the empty view, which holds the retry button, is
            // shown.
            if(recyclerView != null) {
                recyclerView.hideProgress();
                recyclerView.hideMoreProgress();
                recyclerView.hideRecycler();

                recyclerView.getEmptyView().setVisibility(View.VISIBLE);

                ThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (recyclerView != null) {
                            recyclerView.getSwipeToRefresh().setRefreshing(false);
                        } else {
                            LogD.e(TAG, "recyclerView null ");
                        }
                    }
                });
            }
		}
	}

	/**
	 * Any Parse error ends the load. An invalid session token shows an error dialog whose positive
	 * button closes the session; every other error becomes a banner in HomeActivity with text from
	 * ParseUtils, and other hosts show nothing.
	 */
	@Override
	public void onParseError(ParseException e) {
		loading = false;
        if(e.getCode() == ParseException.INVALID_SESSION_TOKEN) {
            showDialogError(e, new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    SessionManager.getInstance().closeSession(getActivity(), null);
                }
            });
        }else{
            if(getActivity() instanceof HomeActivity) {
                ((HomeActivity)getActivity()).showCroutonMessage(ParseUtils.getMessageParseException(getActivity(), e), "", null, true, android.R.drawable.ic_dialog_alert);
            }
        }

	}

	@Override
	public void onHideLoading() {
		LogD.d(TAG, "onHideLoading");
		if (recyclerView != null) {
			recyclerView.showRecycler();
			recyclerView.hideProgress();
            recyclerView.getEmptyView().setVisibility(View.GONE);

            ThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView != null) {
                        recyclerView.getSwipeToRefresh().setRefreshing(false);
                    } else {
                        LogD.e(TAG, "recyclerView null ");
                    }
                }
            });
		}
	}

	@Override
	public void onLoading() {
		LogD.d(TAG, "onLoading");
		if (recyclerView != null) {
            ThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if(recyclerView != null && recyclerView.getSwipeToRefresh() != null)
                        recyclerView.getSwipeToRefresh().setRefreshing(true);
                }
            });
		} else {
			LogD.e(TAG, "recyclerView null ");
		}
	}

    //**RECYCLERVIEW CLICKS**/

    @Override
    public void onReportClick(int feedItem) {
        // Closes the item menu first, then opens the report dialog through HomePostsPresenter's
        // static helper.
        FeedContextMenuManager.getInstance().hideContextMenu();
        if(adapter != null) {
            UserPost userPost = adapter.getPost(feedItem);
            HomePostsPresenter.showReportDialog(getActivity(), userPost, null);
        }else{
            ToastD.showText("Adapter null");
        }
    }

    @Override
    public void onSharePhotoClick(final int feedItem) {
        UserPost userPost = adapter.getPost(feedItem);
        StatisticsManager.getInstance().sendPostStatistics(userPost, "share");

        if(shareTask != null)
            shareTask.cancel(true);
        shareTask = new SharePostWithLinkAsynctask(getActivity(), userPost, new SharePostWithLinkAsynctask.ShareCallback() {
            @Override
            public void onPre() {
                showLoading();
            }

            @Override
            public void onPost() {
                hideLoading();
            }
        });
        shareTask.execute();
    }

    @Override
    public void onShareClick(View view, int position) {
        // Both share entry points lead to the same task.
        onSharePhotoClick(position);
    }

    @Override
    public void onFavoriteClick(View v, int position) {
        LogD.d(TAG,"onFavoriteClick:" + position);
        if(ParseUser.getCurrentUser() != null) {
            if (adapter != null) {
                // Clicks carry the post's index; the header row shifts its row by one
                int row = position;
                // Example: post index 3 with the header enabled is redrawn at row 4.
                if(sectionPost.isTypeSectionWithHeader() || sectionPost.isTypeSectionWithHeaderComunications())
                    row++;

                // favPost is held directly so the undo in the callback changes this same object
                // even if the adapter's list is replaced meanwhile.
                final UserPost favPost = adapter.getPost(position);
                final ParseRelation<ParseUser> relation = favPost.getRelation("favs");
                final int finalRow = row;
                // A favorite adds the current user and raises the count by 1; an unfavorite
                // removes the user and lowers it by 1.
                if (!adapter.getPost(position).isFavorite()) {
                    relation.add(ParseUser.getCurrentUser());
                    adapter.getPost(position).increment("favs_count", 1);
                    adapter.getPost(position).setFavorite(true);
                } else {
                    relation.remove(ParseUser.getCurrentUser());
                    adapter.getPost(position).setFavorite(false);
                    adapter.getPost(position).increment("favs_count", -1);
                }
                adapter.notifyItemChanged(row);

                // Final copy of the position for use inside the save callback.
                final int finalPosition = position;
                adapter.getPost(position).saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {
                            LogD.d(TAG, "Saved relation");

                            // On success a save statistic is sent for the post now at the captured
                            // position.
                            if(adapter != null && adapter.getItemCount() > 0){
                                UserPost post = adapter.getPost(finalPosition);
                                StatisticsManager.getInstance().sendPostStatistics(post, "save");
                            }
                        } else {
                            e.printStackTrace();
                            // The flag still holds the optimistic value, so checking it picks the
                            // undo: a post just marked (true, count n+1) returns to false with
                            // count n.
                            if (favPost.isFavorite()) {
                                relation.remove(ParseUser.getCurrentUser());
                                favPost.setFavorite(false);
                                favPost.increment("favs_count", -1);
                            } else {
                                relation.add(ParseUser.getCurrentUser());
                                favPost.setFavorite(true);
                                favPost.increment("favs_count", 1);
                            }
                            if (adapter != null) {
                                adapter.notifyItemChanged(finalRow);
                            }
                        }
                    }
                });

            }
        }else{
            MiBarrioActivityManager.goToRegisterOrLogin((AppCompatActivity) getActivity());
        }
    }

    @Override
    public void onSaveClick(View v, int position) {
    }

    /**
     * Last share task started, kept so the next share can cancel it.
     */
    private SharePostWithLinkAsynctask shareTask;

    @Override
    public void onCopyShareUrlClick(int feedItem) {
        // Only closes the item menu.
        FeedContextMenuManager.getInstance().hideContextMenu();
    }

    @Override
    public void onCancelClick(int feedItem) {
        FeedContextMenuManager.getInstance().hideContextMenu();
    }

    @Override
    public void onDeletePostClick(final int feedItem) {
        FeedContextMenuManager.getInstance().hideContextMenu();
        if(ParseUser.getCurrentUser() != null) {
            DialogDelete dialogDelete = new DialogDelete(getActivity());
            dialogDelete.show(getString(R.string.text_title_delete_post), getString(R.string.text_message_delete_post), new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    final UserPost post = adapter.getPost(feedItem);
                    post.deleteInBackground(new DeleteCallback() {
                        @Override
                        public void done(ParseException e) {
                            // The user may have left the screen before the answer came.
                            if (!isAdded()) return;
                            if (e == null) {
                                Toast.makeText(getActivity(), getString(R.string.text_delete_post_ok), Toast.LENGTH_LONG).show();
                                if (adapter != null)
                                    adapter.remove(feedItem);
                                onRefresh();

                            } else {
                                Toast.makeText(getActivity(), getString(R.string.text_delete_post_error), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                    super.onNegative(dialog);
                }
            });
        }else{
            MiBarrioActivityManager.goToRegisterOrLogin((AppCompatActivity)getActivity());
        }
    }

    /**
     * Public entry for the host's filter action; it opens the by-type dialog.
     */
    public void onFilterItemClick(Context context) {
        showFilterDialogByType(context);
    }

    /**
     * Single-choice filter list preselected with the stored filter; a pick is stored in Hawk and
     * the list refreshed.
     */
    private void showFilterDialog(Context context){
        DialogFilter dialog = new DialogFilter(context);
        filterSelected = Hawk.get(EXTRA_FILTER_POST_SELECTED, FILTER_SELECTED_ALL_POST);

        dialog.show(R.string.text_title_filter_post, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                            filterSelected = i;
                            LogD.d(TAG, "Selected: "+filterSelected+" || text: "+charSequence);
                            Hawk.put(EXTRA_FILTER_POST_SELECTED, filterSelected);
                            materialDialog.dismiss();
                            onRefresh();
                            return true;
                        }
                    }
                , filterSelected);
    }

    /**
     * Like showFilterDialog, but picking the my-locations row (3) first loads the user's locations
     * so one can be chosen. The index is stored before branching, and loadDataPost falls back to
     * all posts if no location has ever been picked.
     */
    private void showFilterDialogByType(Context context){
        DialogFilterByType dialog = new DialogFilterByType(context);
        filterSelected = Hawk.get(EXTRA_FILTER_POST_SELECTED, FILTER_SELECTED_ALL_POST);

        dialog.show(R.string.text_title_filter_post, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                        filterSelected = i;
                        LogD.d(TAG, "Selected: "+filterSelected+" || text: "+charSequence);
                        Hawk.put(EXTRA_FILTER_POST_SELECTED, filterSelected);
                        materialDialog.dismiss();
                        if(filterSelected == FILTER_MY_LOCATIONS){
                            initMyLocationsFilter(getActivity());
                        }else{
                            onRefresh();
                        }
                        return true;
                    }
                }
                , filterSelected);
    }

    /**
     * Location the my-locations filter loads by; loadDataPost restores it from Hawk when it is
     * null.
     */
    private UserLocationParseObject myLocationSelected;
    /**
     * Row index in the my-locations dialog, or TYPE_NOT_SELECTED after an all-posts or zipcode
     * load.
     */
    private int filterSelectedMyLocation;

    /**
     * Loads the current user's saved locations and opens the location picker. The picker is opened
     * from the FindCallback on success and also from onMyLocationsLoaded whenever the interactor
     * reports a non-null list; errors in the callback are only printed.
     */
    private void initMyLocationsFilter(final Context context){
        if(myLocationInteractor == null){
            myLocationInteractor = new MyLocationsInteractor(new MyLocationsView() {
                @Override
                public void onMyLocationsLoaded(List<UserLocationParseObject> locationParseObjects) {
                    if(locationParseObjects != null){
                        showFilterDialogByMyLocations(getActivity(), locationParseObjects);
                    }
                }

                @Override
                public void onHideLoading() {
                    hideLoading();
                }

                @Override
                public void onLoading() {
                    showLoading();
                }
            });
        }

        myLocationInteractor.loadMyLocations(ParseUser.getCurrentUser(), new FindCallback<UserLocationParseObject>() {
            @Override
            public void done(List<UserLocationParseObject> list, ParseException e) {
                if(e == null){
                    showFilterDialogByMyLocations(getActivity(), list);
                }else{
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores the list in MyLocationsManager, then shows either a picker of location names or, for
     * a null or empty list, a message offering to open the filters section. Both dialogs need the
     * fragment to be added.
     */
    private void showFilterDialogByMyLocations(final Context context, final List<UserLocationParseObject> list){
        MyLocationsManager.getInstance().setMyLocations(list);

        if(list != null && list.size() > 0) {
            CharSequence charSequence[] = new String[list.size()];
            // Names follow list order, so the picked row i maps to list.get(i); with three
            // locations the array has three entries.
            for (int i = 0; i < list.size(); i++) {
                charSequence[i] = list.get(i).getName();
            }
            if(isAdded()){
                DialogFilterByMyLocationType dialog = new DialogFilterByMyLocationType(context);
                filterSelectedMyLocation = Hawk.get(EXTRA_FILTER_POST_SELECTED_BY_MY_LOCATION, FILTER_SELECTED_MY_FIRST_LOCATION);
                dialog.show(R.string.text_title_filter_post, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                        filterSelectedMyLocation = i;
                        LogD.d(TAG, "Selected: " + filterSelectedMyLocation + " || text: " + charSequence);
                        // Both the index and the location object are stored, so the preselection
                        // and loadDataPost's fallback survive a new fragment.
                        Hawk.put(EXTRA_FILTER_POST_SELECTED_BY_MY_LOCATION, filterSelectedMyLocation);

                        myLocationSelected = list.get(i);

                        Hawk.put(EXTRA_FILTER_POST_SELECTED_BY_MY_LOCATION_SELECTED, myLocationSelected);
                        materialDialog.dismiss();
                        onRefresh();
                        return true;
                    }
                }
                        , filterSelectedMyLocation, charSequence);
            }
        }else{
            LogD.d(TAG, "List my locations null or 0");
            if(isAdded()){
                DialogMessage dialogMessage = new DialogMessage(getActivity());
                dialogMessage.show(getString(R.string.filter_by_location), getString(R.string.text_not_filter_by_location),
                        getString(R.string.text_go_to_my_locations), null, new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                MiBarrioActivityManager.goToFiltersSection(getActivity(), 2);
                            }
                        });
            }
        }
    }

    /**
     * Marks a load as running, records skip, and rereads the filter from Hawk to pick the
     * presenter call. A stored value outside 0 to 4 starts no request. Whatever branch runs, the
     * host's filter title is updated at the end.
     */
    private void loadDataPost(final int skip, boolean showRefresh){
        loading = true;
        skipPager = skip;
        LogD.d(TAG, "skipPager: "+skipPager);
        initPresenter();
        filterSelected = Hawk.get(EXTRA_FILTER_POST_SELECTED, FILTER_SELECTED_ALL_POST);

        // All posts and zipcode share a branch; both clear the location row index.
        if(filterSelected == FILTER_SELECTED_ALL_POST || filterSelected == FILTER_SELECTED_BY_ZIPCODE){
            if(filterSelected == FILTER_SELECTED_BY_ZIPCODE){
                filterSelected = FILTER_SELECTED_BY_ZIPCODE;
                Hawk.put(EXTRA_FILTER_POST_SELECTED, FILTER_SELECTED_BY_ZIPCODE);
                LogD.d(TAG, "-->Zipcodes to load size: "+ZipcodeManager.getInstance().getUserZipcodes().size());
                // Sends the user's zipcodes from ZipcodeManager along with the skip.
                presenter.loadAlertPostByZipcode(skip, ZipcodeManager.getInstance().getUserZipcodes(), showRefresh);
            }else{
                LogD.e(TAG, "FIlter default All post");
                filterSelected = FILTER_SELECTED_ALL_POST;
                Hawk.put(EXTRA_FILTER_POST_SELECTED, FILTER_SELECTED_ALL_POST);
                presenter.loadAlertPostList(skip, showRefresh);
            }
            filterSelectedMyLocation = TYPE_NOT_SELECTED;
        }else if(filterSelected == FILTER_SELECTED_BY_MY_LOCATIONS){
            // The in-memory location wins; Hawk's copy is the fallback.
            if(myLocationSelected != null){
                presenter.loadPostByLocation(skip, myLocationSelected, showRefresh);
            }else{
                myLocationSelected = Hawk.get(EXTRA_FILTER_POST_SELECTED_BY_MY_LOCATION_SELECTED, null);
                if(myLocationSelected != null){
                    presenter.loadPostByLocation(skip, myLocationSelected, showRefresh);
                }else{
                    // With no location anywhere the filter is reset to all posts and the call
                    // repeats once; the stored value is now 0, so the recursion ends in the
                    // all-posts branch.
                    LogD.e(TAG, "LOCATION SELECTED NULL. Init by default All Post");
                    filterSelected = FILTER_SELECTED_ALL_POST;
                    Hawk.put(EXTRA_FILTER_POST_SELECTED, filterSelected);
                    loadDataPost(skip, showRefresh);
                }
            }
        }else if(filterSelected == FILTER_SELECTED_BY_GROUPS){
            filterSelected = FILTER_SELECTED_BY_GROUPS;
            Hawk.put(EXTRA_FILTER_POST_SELECTED, FILTER_SELECTED_BY_GROUPS);
            presenter.loadPostByAllMyGroups(skip, showRefresh);
        }else if(filterSelected == FILTER_SELECTED_MY_COUNTRY){
            filterSelected = FILTER_SELECTED_MY_COUNTRY;
            Hawk.put(EXTRA_FILTER_POST_SELECTED, FILTER_SELECTED_MY_COUNTRY);
            // The country name is cached in UserManager; resetData clears it with each view, so it
            // is worked out again afterwards.
            if(UserManager.getInstance().getCountryCodeName() == null) {
                if (UserManager.getInstance().getUserInfo() != null) {
                    // First source: convert the user's phone country code to a country code name
                    // through CountryUtils.
                    String userCountryCode = UserManager.getInstance().getUserInfo().getCountryPhoneCode();
                    LogD.d(TAG, "userCountryCode: " + userCountryCode);
                    String countryCodeName = CountryUtils.getInstance().getCountryCodeName(getActivity(), userCountryCode);
                    LogD.d(TAG, "countryCodeName: " + countryCodeName);
                    // A null or empty name falls back to GPS, then to the picker.
                    if (countryCodeName == null || countryCodeName.equals("")) {
                        conuntryCodeWorkFlow();
                    } else {
                        UserManager.getInstance().setCountryCodeName(countryCodeName);
                        presenter.loadPostByMyCountry(getActivity(), skip, countryCodeName, showRefresh);
                    }
                }else{
                    conuntryCodeWorkFlow();
                }
            }else{
                presenter.loadPostByMyCountry(getActivity(), skip, UserManager.getInstance().getCountryCodeName(), showRefresh);
            }
        }
        updateFilterView(filterSelected);
    }

    /**
     * Second and third sources: the country from UtilsGPS, uppercased and cached; if that is null,
     * the user picks one. The load uses skipPager, which loadDataPost has just set, and always
     * shows the refresh.
     */
    private void conuntryCodeWorkFlow(){
        String countryCode = UtilsGPS.getUserCountry(getActivity());
        LogD.d(TAG, "COUNTRY CODE: "+countryCode);
        if(countryCode != null) {
            UserManager.getInstance().setCountryCodeName(countryCode.toUpperCase());
            presenter.loadPostByMyCountry(getActivity(), skipPager, countryCode.toUpperCase(), true);
        }else{
            showDialogAddCountryCode();
        }
    }

    /**
     * Maps a filter to a title for the host's banner. Groups and unknown values leave the title
     * empty, so the banner is not updated.
     */
    private void updateFilterView(int filterSelected){
        if(isAdded()) {
            String title = "";
            switch (filterSelected) {
                case FILTER_SELECTED_ALL_POST:
                    title = getActivity().getString(R.string.text_all_post);
                    break;
                case FILTER_SELECTED_MY_COUNTRY:
                    title = getActivity().getString(R.string.text_my_country);
                    break;
                case FILTER_SELECTED_BY_ZIPCODE:
                    title = getActivity().getString(R.string.text_my_zipcode);
                    break;
                case FILTER_SELECTED_BY_MY_LOCATIONS:
                    title = getActivity().getString(R.string.text_my_location);
                    break;
                default:
                    break;
            }

            if(!title.equals("")) {
                if(getActivity() instanceof HomeActivity) {
                    ((HomeActivity)getActivity()).updatePostToastFilterView(title);
                }
            }else{
                LogD.d(TAG, "title filter null filterSelected: "+filterSelected);

            }
        }
    }

    /**
     * Shows a country picker while the fragment is added. The picked code is cached, and when a
     * matching phone code and user info exist the phone code is saved on the user, so
     * loadDataPost's first source finds it next time; the load then runs at skipPager.
     */
    private void showDialogAddCountryCode(){
        if(isAdded()) {
            final CountryPicker picker = CountryPicker.newInstance(getString(R.string.select_country));
            picker.setListener(new CountryPickerListener() {
                @Override
                public void onSelectCountry(String name, String code) {
                    LogD.d(TAG, "onSelectCountry: " + name + " code: " + code);
                    picker.dismiss();
                    UserManager.getInstance().setCountryCodeName(code);
                    String countryCodeNumber = CountryUtils.getInstance().getCountryCode(getActivity(), code);
                    LogD.d(TAG, "countryCodeNumber: " + countryCodeNumber);
                    if (countryCodeNumber != null && UserManager.getInstance().getUserInfo() != null) {
                        UserManager.getInstance().getUserInfo().setCountryPhoneCode(countryCodeNumber);
                        UserManager.getInstance().saveUser();
                    }
                    presenter.loadPostByMyCountry(getActivity(), skipPager, code, true);
                }
            });
            picker.show(getFragmentManager(), "COUNTRY_PICKER");
        }else{
            LogD.e(TAG, "showDialogAddCountryCode not added");
        }
    }

    /**
     * Creates the presenter only once; every load path calls this so the presenter exists.
     */
    private void initPresenter() {
        if (presenter == null) {
            presenter = new HomePostsPresenter(getActivity(), this);
        }
    }

    /**
     * resetData runs before super so the view references are dropped as the view goes away.
     */
    @Override
    public void onDestroyView() {
        LogD.d(TAG, "onDestroyView");
        resetData();
        super.onDestroyView();

    }
    /**
     * Turns the refresh spinner on when the view is still present.
     */
    private class LoaderPoisRunneable implements Runnable {
        @Override
        public void run() {
            if (recyclerView != null) {
                recyclerView.getSwipeToRefresh().setRefreshing(true);
            }
        }
    }

    /**
     * Drops the view, adapter and scroll listener so callbacks arriving after onDestroyView skip
     * the UI and the next view builds fresh ones; the cached country name is cleared so the
     * country filter works it out again.
     */
    private void resetData(){
        recyclerView = null;
        adapter = null;
        scroll = null;
        UserManager.getInstance().setCountryCodeName(null);
    }

    /**
     * Smooth-scrolls back to the first row.
     */
    public void goToFirstItemsRecyclerView() {
        if(linearLayoutManager != null) {
            recyclerView.getRecyclerView().smoothScrollToPosition(0);
        }
    }


    /**
     * Toggles between the list and the map child fragment and swaps the toolbar icon. viewShowed
     * changes only at the end of a branch, so a step that throws leaves it unchanged; the
     * exception is printed.
     */
    public void onClickChangeView() {
        try {
            // FRAGMENT_LIST to FRAGMENT_MAP: the list is hidden and the map fragment is shown.
            // FRAGMENT_MAP to FRAGMENT_LIST: the map is hidden and the list is shown again.
            if (viewShowed == FRAGMENT_LIST) {
                if(getActivity() instanceof HomeActivity)
                    ((HomeActivity) getActivity()).showViews();
                if(recyclerView != null)
                    recyclerView.setVisibility(View.GONE);

                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // The first switch creates the map with replace into container_map_view; later
                // switches only show it, keeping its state.
                if(fragmentMap == null) {
                    fragmentMap = ArroundMeMapClusterFragment.newInstance();
                    transaction.replace(R.id.container_map_view, fragmentMap);
                    transaction.commit();
                }else{
                    transaction.show(fragmentMap);
                    transaction.commit();
                }
                // The icon names the view the next click will switch to: the list icon while the
                // map is shown.
                changeIconMapList(R.drawable.ic_list_white_24dp);
                viewShowed = FRAGMENT_MAP;

            } else if (viewShowed == FRAGMENT_MAP) {
                if(recyclerView != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                }

                if(fragmentMap != null) {
                    FragmentManager fragmentManager = getChildFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.hide(fragmentMap);
                    transaction.commit();
                }
                changeIconMapList(R.drawable.ic_map_white_24dp);

                viewShowed = FRAGMENT_LIST;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the icon of the change-view menu item on HomeActivity's toolbar; other hosts are
     * ignored.
     */
    private void changeIconMapList(int resourceid){
        if(getActivity() instanceof HomeActivity) {
            ((HomeActivity)getActivity()).getToolbar().getMenu().findItem(R.id.action_change_view_post).setIcon(resourceid);
        }
    }

    /**
     * Both arguments are ignored; onRefresh reloads from skip 0 and loadDataPost rereads the
     * filter from Hawk.
     */
    @Override
    public void onFilterSelected(int typeFilter, UserLocationParseObject myLocationSelected) {
        onRefresh();
    }

}
