/*
 * Shows the posts of all the current user's groups in a pull-to-refresh list that pages as it
 * scrolls, and turns taps on each post into comments, map, favorite, share, report, delete, video
 * or group screens. Every page request goes through loadDataPost to a GroupPostPresenter built
 * with this fragment as its view; results come back through onLoading, onAlertLoaded,
 * onHideLoading and onParseError, and onAlertLoaded reads the post list held by PostManager rather
 * than a list passed in. onRefresh restarts at skip 0, while the scroll listener's onLoadMore and
 * onMoreAsked ask for later pages, and lastPositionLoaded stops paging until the next refresh. The
 * view-bound fields recyclerView, adapter and scroll live from onCreateView to onDestroyView and
 * are nulled there, so callbacks that arrive later check recyclerView first. Taps on comments,
 * location, the more button, the favorites list and video require a user whose state UserInfoUtils
 * accepts, and otherwise show a permissions dialog.
 */
package com.torradex.mibarrio.app.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.android.utils.user.UserInfoUtils;
import com.torradex.mibarrio.app.BasePostsFragment;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.PostAlertDetailRecyclerAdapter;
import com.torradex.mibarrio.app.adapters.PostsGenericRecyclerAdapter;
import com.torradex.mibarrio.app.common.listener.HidingScrollListener;
import com.torradex.mibarrio.app.common.listener.OnFeedItemClickListener;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.managers.StatisticsManager;
import com.torradex.mibarrio.app.common.managers.contextmenu.FeedContextMenu;
import com.torradex.mibarrio.app.common.managers.contextmenu.FeedContextMenuManager;
import com.torradex.mibarrio.app.common.task.SharePostWithLinkAsynctask;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.data.managers.PostManager;
import com.torradex.mibarrio.app.data.model.SectionTypePosts;
import com.torradex.mibarrio.app.ui.comments.CommentsActivity;
import com.torradex.mibarrio.app.ui.dialog.DialogDelete;
import com.torradex.mibarrio.app.ui.dialog.DialogMessage;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.melnykov.fab.FloatingActionButton;
import com.parse.DeleteCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseRelation;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.List;

public class GroupsListFragment extends BasePostsFragment
        implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener, AlertListFragmentView, OnFeedItemClickListener,
        View.OnClickListener, FeedContextMenu.OnFeedContextMenuItemClickListener,
        AppBarLayout.OnOffsetChangedListener {

    private static final String TAG = GroupsListFragment.class.getSimpleName();
    private static final int FRAGMENT_LIST = 0;
    private static final int FRAGMENT_MAP = 1;
    private static final int INIT_PAGER_ADAPTER = 0;
    private static final String LIST_SKIP = "extra_list_skip";
    private static final String EXTRA_FILTER_POST_SELECTED = "post_filter_selected";
    private static final String EXTRA_FILTER_POST_SELECTED_BY_MY_LOCATION =
            "post_filter_selected_by_location";
    private static final String EXTRA_FILTER_POST_SELECTED_BY_MY_LOCATION_SELECTED =
            "post_filter_selected_by_location_default";
    private static final int FILTER_MY_COUNTRY = 1;
    private static final int FILTER_ALL_POST = 0;
    private static final int FILTER_MY_ZIPCODE = 2;
    private static final int FILTER_MY_LOCATIONS = 3;
    private static final int FILTER_SELECTED_MY_COUNTRY = 1;
    private static final int FILTER_SELECTED_ALL_POST = 0;
    private static final int FILTER_SELECTED_BY_ZIPCODE = 2;
    private static final int FILTER_SELECTED_BY_MY_LOCATIONS = 3;
    /**
     * The only filter value this class ever assigns; loadDataPost sets it before every request and
     * onAlertLoaded turns it into showGroupData.
     */
    private static final int FILTER_SELECTED_BY_GROUPS = 4;
    private static final int FILTER_SELECTED_MY_FIRST_LOCATION = 0;
    private static final int TYPE_NOT_SELECTED = -1;
    /**
     * Nulled in onDestroyView, which is why the presenter callbacks and posted runnables check it
     * before touching the list.
     */
    @Nullable @Bind(R.id.list_arroundme) SuperRecyclerView recyclerView;
    /**
     * Created by initScroll for each new view and cleared in onDestroyView.
     */
    HidingScrollListener scroll;
    private LinearLayoutManager linearLayoutManager;
    private GroupPostPresenter presenter;
    private int viewShowed = 0;
    /**
     * Stays null until the first onAlertLoaded calls setAdapter; the adapter installed in
     * onCreateView is never stored here, so handlers that read adapter work only after data has
     * loaded once.
     */
    private PostsGenericRecyclerAdapter adapter;
    private ArroundMeFragmentCallback callback;
    /**
     * True only when the view is created without saved state; onViewCreated then delays the first
     * data load.
     */
    private boolean pendingIntroAnimation;
    private boolean btnChangeViewVisible = true;
    /**
     * Starts at 0, so a list shown from cache before any request has showGroupData false.
     */
    private int filterSelected;
    private UserLocationParseObject myLocationSelected;
    private MyLocationsInteractor myLocationInteractor;
    private Fragment fragmentMap;
    /**
     * Skip offset of the most recent page request, written by loadDataPost; 0 means the first
     * page.
     */
    private int skipPager = 0;
    /**
     * Passed to the adapters to switch group details on or off; recomputed on every onAlertLoaded.
     */
    private boolean showGroupData = false;
    private SectionTypePosts sectionPostsType;

    /**
     * Kept so that a new share can cancel one still running.
     */
    private SharePostWithLinkAsynctask shareTask;

    /**
     * Set by onLoadMore when no further page is worth asking for; only onRefresh clears it.
     */
    private boolean lastPositionLoaded = false;

    public static GroupsListFragment newInstance() {
        return new GroupsListFragment();
    }

    /**
     * Opens the comments screen, passing the vertical screen position of the tapped view as the
     * start location; the post id is added only while an adapter exists, so before the first load
     * the screen opens without one.
     */
    @Override public void onCommentsClick(View v, int position) {
        if (UserManager.getInstance().getUserInfo() != null && UserInfoUtils.isValidUserToShow(
                UserManager.getInstance().getUserInfo().getState())) {
            Intent intent = new Intent(getActivity(), CommentsActivity.class);
            int[] startingLocation = new int[2];
            v.getLocationOnScreen(startingLocation);
            intent.putExtra("arg_drawing_start_location", startingLocation[1]);
            if (adapter != null) {
                intent.putExtra("arg_id_post", adapter.getPostId(position));
            }
            startActivity(intent);
            // Zero animation resources turn off the default activity transition, leaving the new
            // screen to draw its own entry.
            getActivity().overridePendingTransition(0, 0);
        } else {
            DialogMessage.showDialogUserPermissions(getActivity());
        }
    }

    /**
     * Hands the post's geo point to the maps screen.
     */
    @Override public void onLocationClick(View v, int position) {
        if (UserManager.getInstance().getUserInfo() != null && UserInfoUtils.isValidUserToShow(
                UserManager.getInstance().getUserInfo().getState())) {
            ParseGeoPoint point = adapter.getPost(position).getLocation();
            MiBarrioActivityManager.startGoogleMapsActivity(getActivity(), point);
        } else {
            DialogMessage.showDialogUserPermissions(getActivity());
        }
    }

    /**
     * Toggles the context menu anchored on the tapped view's parent, which must be a FrameLayout
     * for the cast to hold. The last argument is true only when the post author's object id equals
     * the current user's, compared ignoring case; a null post at the position does nothing.
     */
    @Override public void onMoreClick(View v, int position) {
        if (UserManager.getInstance().getUserInfo() != null && UserInfoUtils.isValidUserToShow(
                UserManager.getInstance().getUserInfo().getState())) {
            if (adapter.getPost(position) != null) {
                if (adapter.getPost(position)
                        .getUserInfo()
                        .getObjectId()
                        .equalsIgnoreCase(UserManager.getInstance()
                                .getUserInfo()
                                .getObjectId())) {
                    FeedContextMenuManager.getInstance()
                            .toggleContextMenuFromView((FrameLayout) v.getParent(), position, this,
                                    true);
                } else {
                    FeedContextMenuManager.getInstance()
                            .toggleContextMenuFromView((FrameLayout) v.getParent(), position, this,
                                    false);
                }
            }
        } else {
            DialogMessage.showDialogUserPermissions(getActivity());
        }
    }

    /**
     * Opens the list of users who marked the post, keyed by its object id.
     */
    @Override public void onUserFavoriteClick(View view, int position) {
        LogD.d(TAG, " onUserFavoriteClick: " + position);
        if (UserManager.getInstance().getUserInfo() != null && UserInfoUtils.isValidUserToShow(
                UserManager.getInstance().getUserInfo().getState())) {
            String postId = adapter.getPost(position).getObjectId();
            MiBarrioActivityManager.startUsersFavorites(getActivity(), postId);
        } else {
            DialogMessage.showDialogUserPermissions(getActivity());
        }
    }

    /**
     * Both loading helpers do nothing unless the host is HomeActivity, which provides the loading
     * indicator.
     */
    private void hideLoading() {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).hideLoading();
        }
    }

    private void showLoading() {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).showLoading();
        }
    }

    /**
     * The presenter is built here so onResume and onPause always have one to forward to;
     * sectionPostsType is handed to every adapter that setAdapter builds.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogD.e(TAG, "onCreate");
        initPresenter();
        sectionPostsType = new SectionTypePosts("posts", 2, false);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater()
                .inflate(R.layout.fragment_posts_group_list, container, false);
        ButterKnife.bind(this, view);

        if (savedInstanceState == null) {
            pendingIntroAnimation = true;
        }

        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // A first adapter over PostManager's cached group posts so the list is not blank; the
        // first onAlertLoaded replaces it through setAdapter because the adapter field is still
        // null at this point.
        recyclerView.setAdapter(new PostAlertDetailRecyclerAdapter(getActivity(),
                PostManager.getInstance().getGenericPostGroups(), recyclerView.getRecyclerView(),
                showGroupData));
        // The empty view holds the retry and create-group buttons and starts hidden.
        recyclerView.getEmptyView().setVisibility(View.GONE);
        recyclerView.showRecycler();
        recyclerView.setRefreshListener(this);

        View btnRetry = recyclerView.getEmptyView().findViewById(R.id.btn_retry);
        btnRetry.setOnClickListener(this);
        View btnCreateGroup = recyclerView.getEmptyView().findViewById(R.id.btn_create_group);
        btnCreateGroup.setOnClickListener(this);

        recyclerView.setRefreshingColorResources(R.color.accent_material_light, R.color.grey_200,
                R.color.accent_material_light, R.color.grey_200);
        // Must come after linearLayoutManager is set, because a newly built listener captures that
        // manager.
        initScroll(getActivity());
        recyclerView.setOnScrollListener(scroll);
        recyclerView.getRecyclerView().setItemAnimator(new DefaultItemAnimator());

        return view;
    }

    /**
     * Builds a fresh adapter over the given list with a null fourth argument and routes item
     * clicks back to this fragment; with no view it only logs.
     */
    private void setAdapter(List<UserPost> posts) {
        if (recyclerView != null) {
            adapter = new PostsGenericRecyclerAdapter(getActivity(), posts,
                    recyclerView.getRecyclerView(), null, sectionPostsType);
            adapter.setOnFeedItemClickListener(this);
            recyclerView.setAdapter(adapter);
            recyclerView.showRecycler();
        } else {
            LogD.d(TAG, "Recyclerview null");
        }
    }

    /**
     * Asks again for the page at the current skipPager, so the last requested page is reloaded
     * instead of the list starting over; unlike onRefresh it keeps lastPositionLoaded and the
     * scroll state.
     */
    public void onRefreshLastItemData(boolean showRefresh) {
        initPresenter();
        loadDataPost(skipPager, showRefresh);
    }

    /**
     * Pull-to-refresh works only while the app bar is fully expanded at offset 0; at offset -40,
     * for example, it is disabled. The listener is registered in onResume and removed in onPause.
     */
    @Override public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (recyclerView != null && recyclerView.getSwipeToRefresh() != null) {
            recyclerView.getSwipeToRefresh().setEnabled(verticalOffset == 0);
        }
    }

    /**
     * Both empty-view buttons need a logged-in Parse user; without one any tap goes to register or
     * log in, which requires the host to be an AppCompatActivity.
     */
    @Override public void onClick(View v) {
        if (ParseUser.getCurrentUser() != null) {
            switch (v.getId()) {
                case R.id.btn_retry:
                    onRefresh();
                    break;
                case R.id.btn_create_group:
                    MiBarrioActivityManager.startEditGroupData(this, null);
                    break;
                default:
                    break;
            }
        } else {
            MiBarrioActivityManager.goToRegisterOrLogin((AppCompatActivity) getActivity());
        }
    }

    /**
     * Keeps the host as callback only when it implements ArroundMeFragmentCallback, otherwise
     * callback stays null.
     */
    @Override public void onAttach(Activity activity) {
        try {
            if (activity instanceof ArroundMeFragmentCallback) {
                this.callback = (ArroundMeFragmentCallback) activity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onAttach(activity);
    }

    /**
     * The listener is built for each new view, bound to its layout manager, and reset to page 0
     * so its counters match the fresh list.
     */
    private void initScroll(FragmentActivity activity) {
        if (scroll == null) {
            scroll = new HidingScrollListener(linearLayoutManager) {
                @Override public void onHide() {
                    hideViews();
                }

                @Override public void onShow() {
                    showViews();
                }

                // After the base listener's own tracking, each scroll sets toolbar elevation from
                // the total scroll offset, moves the colored view by the delta and forwards the
                // scroll to the context menu manager.
                @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    setToolbarElevation(recyclerView.computeVerticalScrollOffset());
                    scrollColoredViewParallax(dy);
                    FeedContextMenuManager.getInstance().onScrolled(recyclerView, dx, dy);
                }

                @Override public void onLoadMore(int current_page, int currentPosition) {
                    LogD.d(TAG, "onLoadMore: "
                            + current_page
                            + " \n\n "
                            + "|| currentPosition: "
                            + currentPosition
                            + " || lastSkipPager: "
                            + skipPager
                            + " \n \n ");
                    try {
                        // A page is requested only when the position is at least two beyond the
                        // last skip. For example, with skipPager at 20, position 22 loads, but
                        // position 21 marks the end and stops further paging. With no header row,
                        // the last position is one less than the number of posts shown: with 20
                        // posts it is 19, and skip 20 loads the next page.
                        if (!lastPositionLoaded && skipPager < (currentPosition - 1)) {
                            // The next skip is the position after the current one; loadDataPost
                            // stores it as skipPager, so the following check compares against it.
                            loadDataPost(currentPosition + 1, true);
                        } else {
                            lastPositionLoaded = true;
                            LogD.d(TAG, "Last position loaded!!");
                        }
                    } catch (Exception e) {
                        // A failure while requesting is shown as a toast and does not stop scroll
                        // handling.
                        e.printStackTrace();
                        ToastD.showText(e.getMessage());
                    }
                }
            };
        }
        scroll.reset(0, true);

    }

    /**
     * Called by the scroll listener when the list scrolls one way, hiding the post button;
     * showViews below brings it back. Under any host other than HomeActivity both do nothing.
     */
    private void hideViews() {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).hideFABPostButton();
        }
    }

    private FloatingActionButton getFABPost() {
        return (((HomeActivity) getActivity()).getFloatButtonPost());
    }

    private void showViews() {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).showFABPostButton();
        }
    }

    /**
     * On a first creation the load waits 300 ms on the UI thread; after a restore it runs at once.
     */
    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogD.d(TAG, "onViewCreated");
        if (pendingIntroAnimation) {
            ThreadUtils.runOnUIThread(new Runnable() {
                @Override public void run() {
                    initPostData();
                }
            }, 300);
        } else {
            initPostData();
        }
    }

    /**
     * Fetches from the server when PostManager holds no list, or an empty one while a Parse user
     * is logged in; otherwise shows the cached list through onAlertLoaded. With no user and an
     * empty list the empty cache is shown, not fetched. This path skips loadDataPost, so
     * filterSelected keeps its earlier value.
     */
    private void initPostData() {
        if (PostManager.getInstance().getGenericPostGroups() == null || (
                PostManager.getInstance().getGenericPostGroups().size() == 0
                        && ParseUser.getCurrentUser() != null)) {
            onRefresh();
        } else {
            onAlertLoaded(true);
        }
    }

    /**
     * Clears paging state before asking for skip 0 so onLoadMore can page again from the top; the
     * null check covers a refresh while no scroll listener exists.
     */
    @Override public void onRefresh() {
        LogD.d(TAG, "+++++++++++++++++++++ LIST   onRefresh +++++++++++++++++++++++++++");
        skipPager = 0;
        lastPositionLoaded = false;
        if (scroll != null)
            scroll.reset(0,true);

        initPresenter();
        loadDataPost(skipPager, true);

        hideToastMessage();
    }

    private void hideToastMessage() {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).hideToastCrouton();
        }
    }

    /**
     * Uses one less than the adapter's item count as skip, so with 20 items the request skips 19;
     * it needs the adapter that setAdapter creates.
     */
    @Override public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
        LogD.d(TAG, "onMoreAsked: "
                + numberOfItems
                + " || "
                + numberBeforeMore
                + " ||    "
                + currentItemPos);
        loadDataPost(adapter.getItemCount() - 1, true);
    }

    /**
     * The presenter is paused and resumed together with the fragment, and the app bar listener is
     * active only between onResume and onPause.
     */
    @Override public void onResume() {
        super.onResume();
        LogD.e(TAG, "onResume");
        presenter.onResume();
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).getAppBarLayout().addOnOffsetChangedListener(this);
        }
    }

    @Override public void onStart() {
        super.onStart();
        LogD.e(TAG, "onStart");
    }

    @Override public void onPause() {
        super.onPause();
        LogD.e(TAG, "onPause");
        presenter.onPause();
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).getAppBarLayout().removeOnOffsetChangedListener(this);
        }
    }

    @Override public void onDetach() {
        super.onDetach();
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The result flag is not read. An adapter that is still attached to the list gets the new
     * PostManager list and a full redraw; otherwise setAdapter builds one.
     */
    @Override public void onAlertLoaded(boolean result) {
        LogD.d(TAG, "onAlertLoaded");
        if (recyclerView != null) {
            onHideLoading();

            // Group details show only after a request made through loadDataPost, which sets the
            // group filter.
            showGroupData = false;
            if (filterSelected == FILTER_SELECTED_BY_GROUPS) {
                showGroupData = true;
            }
            if (adapter != null && recyclerView.getAdapter() != null) {
                adapter.setIsGroup(showGroupData);
                adapter.setPost(PostManager.getInstance().getGenericPostGroups());
                adapter.notifyDataSetChanged();
                LogD.d(TAG, "SIZE LIST: " + adapter.getItemCount());
            } else {
                setAdapter(PostManager.getInstance().getGenericPostGroups());
            }

            if (recyclerView != null) {
                recyclerView.showRecycler();
                // The spinner is stopped in a runnable posted to the UI thread, which checks
                // recyclerView again because the view can be destroyed before it runs.
                ThreadUtils.runOnUIThread(new Runnable() {
                    @Override public void run() {
                        if (recyclerView != null) {
                            recyclerView.getSwipeToRefresh().setRefreshing(false);
                        } else {
                            LogD.e(TAG, "recyclerView null ");
                        }
                    }
                });
            }
        } else {
            LogD.d(TAG, "recyclerView NULL");
        }
    }

    /**
     * Parse errors appear as a crouton in HomeActivity and are dropped under any other host.
     */
    @Override public void onParseError(ParseException exception) {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).showCroutonParseError(exception);
        }
    }

    /**
     * Shows the list, hides the progress view and the empty view, and stops the refresh spinner in
     * a posted runnable that re-checks the view.
     */
    @Override public void onHideLoading() {
        LogD.d(TAG, "onHideLoading");
        if (recyclerView != null) {
            recyclerView.showRecycler();
            recyclerView.hideProgress();
            recyclerView.getEmptyView().setVisibility(View.GONE);
            ThreadUtils.runOnUIThread(new Runnable() {
                @Override public void run() {
                    if (recyclerView != null) {
                        recyclerView.getSwipeToRefresh().setRefreshing(false);
                    } else {
                        LogD.e(TAG, "recyclerView null ");
                    }
                }
            });
        }
    }

    /**
     * Starts the refresh spinner on the UI thread; the inner checks cover a view destroyed before
     * the runnable runs.
     */
    @Override public void onLoading() {
        LogD.d(TAG, "onLoading");
        if (recyclerView != null) {
            ThreadUtils.runOnUIThread(new Runnable() {
                @Override public void run() {
                    if (recyclerView != null
                            && recyclerView.getSwipeToRefresh() != null) {
                        recyclerView.getSwipeToRefresh().setRefreshing(true);
                    }
                }
            });
        } else {
            LogD.e(TAG, "recyclerView null ");
        }
    }

    /**
     * Hides the menu first, then opens the report dialog for the post at that position.
     */
    @Override public void onReportClick(int feedItem) {
        FeedContextMenuManager.getInstance().hideContextMenu();
        if (adapter != null) {
            UserPost userPost = adapter.getPost(feedItem);
            HomePostsPresenter.showReportDialog(getActivity(), userPost, null);
        } else {
            ToastD.showText("Adapter null");
        }
    }

    /**
     * Records a share statistic, cancels any share task still running, and starts a new one whose
     * onPre and onPost show and hide the HomeActivity loading indicator.
     */
    @Override public void onSharePhotoClick(int feedItem) {
        UserPost userPost = adapter.getPost(feedItem);
        StatisticsManager.getInstance().sendPostStatistics(userPost, "share");
        if (shareTask != null) {
            shareTask.cancel(true);
        }
        shareTask = new SharePostWithLinkAsynctask(getActivity(), userPost,
                new SharePostWithLinkAsynctask.ShareCallback() {
                    @Override public void onPre() {
                        showLoading();
                    }

                    @Override public void onPost() {
                        hideLoading();
                    }
                });
        shareTask.execute();
    }

    @Override public void onShareClick(View view, int position) {
        onSharePhotoClick(position);
    }

    /**
     * Updates the favorite at once: the current user is added to or removed from the favs
     * relation, favs_count moves by one, the flag flips and the row redraws, all before the save.
     */
    @Override public void onFavoriteClick(View v, final int position) {
        LogD.d(TAG, "onFavoriteClick:" + position);
        final ParseRelation<ParseUser> relation = adapter.getPost(position).getRelation("favs");
        final UserPost favPost = adapter.getPost(position);
        if (!adapter.getPost(position).isFavorite()) {
            relation.add(ParseUser.getCurrentUser());
            adapter.getPost(position).increment("favs_count", 1);
            adapter.getPost(position).setFavorite(true);
        } else {
            relation.remove(ParseUser.getCurrentUser());
            adapter.getPost(position).setFavorite(false);
            adapter.getPost(position).increment("favs_count", -1);
        }
        adapter.notifyItemChanged(position);

        adapter.getPost(position).saveInBackground(new SaveCallback() {
            @Override public void done(ParseException e) {
                if (e == null) {
                    LogD.d(TAG, "Saved relation");
                    // On success a save statistic is sent for the post found at that position
                    // after the save, only while an adapter with items exists.
                    if (adapter != null && adapter.getItemCount() > 0) {
                        UserPost post = adapter.getPost(position);
                        StatisticsManager.getInstance()
                                .sendPostStatistics(post, "save");
                    }
                } else {
                    e.printStackTrace();
                    // favPost still holds the toggled state, so the rollback inverts it: a post
                    // moved from not favorite with 5 favs to favorite with 6 returns to not
                    // favorite with 5, and the row redraws.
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
                        adapter.notifyItemChanged(position);
                    }
                }
            }
        });
    }

    @Override public void onSaveClick(View v, int position) {

    }

    @Override public void onCopyShareUrlClick(int feedItem) {
        FeedContextMenuManager.getInstance().hideContextMenu();

    }

    @Override public void onCancelClick(int feedItem) {
        FeedContextMenuManager.getInstance().hideContextMenu();
    }

    /**
     * Hides the menu, asks for confirmation, and only on the positive button deletes the post in
     * the background.
     */
    @Override public void onDeletePostClick(final int feedItem) {
        FeedContextMenuManager.getInstance().hideContextMenu();
        DialogDelete dialogDelete = new DialogDelete(getActivity());
        dialogDelete.show(getString(R.string.text_title_delete_post),
                getString(R.string.text_message_delete_post),
                new MaterialDialog.ButtonCallback() {
                    @Override public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // The post is read when the user confirms, so feedItem must still point at
                        // the same row then.
                        final UserPost post = adapter.getPost(feedItem);
                        post.deleteInBackground(new DeleteCallback() {

                            @Override public void done(ParseException e) {
                                // The user may have left the screen before the answer came.
                                if (!isAdded()) return;
                                if (e == null) {
                                    Toast.makeText(getActivity(),
                                            getString(R.string.text_delete_post_ok),
                                            Toast.LENGTH_LONG).show();
                                    if (adapter != null) {
                                        // The row is removed at once, then onRefresh reloads from
                                        // skip 0 so the list and paging start over.
                                        adapter.remove(feedItem);
                                    }
                                    onRefresh();
                                } else {
                                    Toast.makeText(getActivity(),
                                            getString(R.string.text_delete_post_error),
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }

                    @Override public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }
                });
    }

    /**
     * Every page request comes through here: skip becomes skipPager, a presenter is made if
     * needed, the group filter is marked and posts from all the user's groups are requested;
     * showRefresh goes to the presenter unchanged.
     */
    private void loadDataPost(int skip, boolean showRefresh) {
        skipPager = skip;
        initPresenter();
        filterSelected = FILTER_SELECTED_BY_GROUPS;
        presenter.loadPostByAllMyGroups(skip, showRefresh);
    }

    /**
     * Creates the presenter once; later calls reuse it, so it keeps the activity it was first
     * built with.
     */
    private void initPresenter() {
        if (presenter == null) {
            presenter = new GroupPostPresenter(getActivity(), this);
        }
    }

    /**
     * Nulls the view-bound fields before the view goes, so later presenter or save callbacks skip
     * their work, and the next onCreateView builds a new scroll listener and adapter.
     */
    @Override public void onDestroyView() {
        LogD.d(TAG, "onDestroyView");
        recyclerView = null;
        adapter = null;
        scroll = null;
        super.onDestroyView();
    }

    /**
     * Opens the post's video URL in the default player; any exception while reading the post or
     * starting the intent is printed and not rethrown.
     */
    @Override public void onPlayVideoClick(View view, int position) {
        LogD.d(TAG, " onPlayVideoClick: " + position);
        try {
            if (UserManager.getInstance().getUserInfo() != null && UserInfoUtils.isValidUserToShow(
                    UserManager.getInstance().getUserInfo().getState())) {
                UserPost post = adapter.getPost(position);
                MiBarrioActivityManager.startDefaultVideoIntent(getActivity(),
                        post.getVideo().getUrl());
            } else {
                DialogMessage.showDialogUserPermissions(getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the detail screen of the post's group by its object id; a null post or a post without
     * a group is ignored.
     */
    @Override public void onUserClick(UserPost post, int pos) {
        LogD.e(TAG, "onUserClick: "+pos);
        if (post != null && post.getGroup() != null)
            MiBarrioActivityManager.startDetailGroup(
                    getActivity() , post.getGroup().getObjectId());

    }

    /**
     * Implemented by the host activity to receive onTabSelected; onAttach stores it when present.
     */
    public interface ArroundMeFragmentCallback {
        void onTabSelected();
    }
}
