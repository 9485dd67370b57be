/*
 * Shows the current user's favorite posts in a pull-to-refresh list and turns each tap on a post
 * into a screen change, a dialog or a Parse update. onCreate builds the presenter and section
 * type; onCreateView binds the views and wires up refresh, scrolling and the adapter;
 * onViewCreated starts the first load. Loads go through FavoritesPresenter, which answers through
 * onLoading, onHideLoading and onFavoritesLoaded, and the adapter is then handed PostManager's
 * favorite list again. Many item actions first require UserManager to hold user info whose state
 * passes UserInfoUtils.isValidUserToShow; otherwise they show the permissions dialog.
 */
package com.torradex.mibarrio.app.ui.favorites;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.android.utils.user.UserInfoUtils;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.PostsGenericRecyclerAdapter;
import com.torradex.mibarrio.app.common.listener.OnFeedItemClickListener;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.managers.StatisticsManager;
import com.torradex.mibarrio.app.common.managers.contextmenu.FeedContextMenu;
import com.torradex.mibarrio.app.common.managers.contextmenu.FeedContextMenuManager;
import com.torradex.mibarrio.app.common.task.SharePostWithLinkAsynctask;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.data.managers.PostManager;
import com.torradex.mibarrio.app.data.model.SectionTypePosts;
import com.torradex.mibarrio.app.events.UsersFavoriteEvent;
import com.torradex.mibarrio.app.listeners.OnClickUserProfileListener;
import com.torradex.mibarrio.app.ui.comments.CommentsActivity;
import com.torradex.mibarrio.app.ui.dialog.DialogDelete;
import com.torradex.mibarrio.app.ui.dialog.DialogMessage;
import com.torradex.mibarrio.app.ui.home.HomePostsPresenter;
import com.marshalchen.ultimaterecyclerview.ObservableScrollState;
import com.marshalchen.ultimaterecyclerview.ObservableScrollViewCallbacks;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.parse.DeleteCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseRelation;
import com.parse.ParseUser;
import com.parse.SaveCallback;

/**
 * This one instance is the presenter's view, the adapter's item click listener and the context
 * menu's listener, so every callback below arrives here.
 */
public class FavoritesFragment extends Fragment implements FavoritesView, OnFeedItemClickListener,
        FeedContextMenu.OnFeedContextMenuItemClickListener {
    private final static String TAG = FavoritesFragment.class.getSimpleName();

    /**
     * ButterKnife.bind fills this in onCreateView, and the methods below use it directly, so
     * fragment_favorites must provide this id.
     */
    @Nullable
    @Bind(R.id.ultimate_recycler_view)
    UltimateRecyclerView ultimateRecyclerView;
    /**
     * The empty-state container. It is only ever hidden here, once the adapter reports at least
     * one item.
     */
    @Nullable
    @Bind(R.id.containerEmptyView)
    LinearLayout mContainerEmptyView;

    /**
     * Created in onCreate with this fragment as its view, so presenter callbacks land in the
     * Presenter section below.
     */
    FavoritesPresenter presenter;

    private LinearLayoutManager linearLayoutManager;
    private PostsGenericRecyclerAdapter adapter;
    /**
     * Holds the last share task so that a new share can cancel it before starting another.
     */
    private SharePostWithLinkAsynctask shareTask;

    /**
     * Built once in onCreate and handed to the adapter when the view is created.
     */
    private SectionTypePosts sectionPostType;

    /**
     * Takes no arguments; the fragment builds everything it needs in its lifecycle methods.
     */
    public static FavoritesFragment getInstance() {
        return new FavoritesFragment();
    }


    //////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////Override/////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is passed as the presenter's Context. It is available here because a
        // fragment's onCreate runs after it is attached.
        presenter = new FavoritesPresenter(getActivity(), this);
        sectionPostType = new SectionTypePosts("posts", 1, false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through the activity's inflater. attachToRoot is false because the fragment
        // manager adds the returned view to the container itself.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_favorites, container, false);
        // Binding must come before any use of ultimateRecyclerView below, which is null until
        // then.
        ButterKnife.bind(this, view);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        ultimateRecyclerView.setLayoutManager(linearLayoutManager);
        ultimateRecyclerView.enableDefaultSwipeRefresh(true);

        // A pull gesture reloads favorites through onRefreshData. The presenter call turns the
        // spinner on, and onHideLoading turns it off when results arrive.
        ultimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        onRefreshData();

                    }
                });
            }
        });


        ultimateRecyclerView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {

            // Any scroll movement closes an open context menu, so the menu is not left over a row
            // that has moved.
            @Override
            public void onScrollChanged(int i, boolean b, boolean b1) {
                FeedContextMenuManager.getInstance().hideContextMenu();
            }

            @Override
            public void onDownMotionEvent() {
            }

            @Override
            public void onUpOrCancelMotionEvent(ObservableScrollState observableScrollState) {

                // Scroll state DOWN brings back the activity's toolbar and floating menu, and UP
                // hides both. The casts require the host activity to be a FavoritesActivity; any
                // other host throws ClassCastException.
                if (observableScrollState == ObservableScrollState.DOWN) {
                    ultimateRecyclerView.showToolbar(((FavoritesActivity) getActivity()).getToolbar(),
                            ultimateRecyclerView, ((FavoritesActivity) getActivity()).getScreenHeight());

                    ultimateRecyclerView.showFloatingActionMenu();
                    FeedContextMenuManager.getInstance().hideContextMenu();
                } else if (observableScrollState == ObservableScrollState.UP) {
                    ultimateRecyclerView.hideToolbar(((FavoritesActivity) getActivity()).getToolbar(),
                            ultimateRecyclerView, ((FavoritesActivity) getActivity()).getScreenHeight());

                    ultimateRecyclerView.hideFloatingActionMenu();
                    FeedContextMenuManager.getInstance().hideContextMenu();
                }

            }
        });

        // The adapter starts with whatever favorite list PostManager holds now. onFavoritesLoaded
        // hands it the list again after each load.
        adapter = new PostsGenericRecyclerAdapter(getActivity(), PostManager.getInstance().getFavoritePost(),
                ultimateRecyclerView.mRecyclerView, null, sectionPostType);
        // Item taps come back to the OnFeedItemClickListener methods below.
        adapter.setOnFeedItemClickListener(this);

        ultimateRecyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load starts only once the view exists, because starting a load calls
        // onLoading, which sets the spinner on ultimateRecyclerView.
        onRefreshData();
    }

    /**
     * The single entry point for reloading, used by pull-to-refresh, by the first view creation
     * and after a successful delete.
     */
    private void onRefreshData() {
        presenter.loadPostFavorites();
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////Presenter/////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onFavoritesLoaded(boolean success) {
        // The logged count is 0 when PostManager has no list yet.
        LogD.d(TAG, "onFavoritesLoaded:" + success + " || "
                + (PostManager.getInstance().getFavoritePost() != null ? PostManager.getInstance().getFavoritePost().size() : 0));

        // A null list only raises a toast. Execution continues, and the adapter is still given
        // that null list below.
        if (PostManager.getInstance().getFavoritePost() == null) {
            ToastD.showText("Favorites not found", Toast.LENGTH_LONG);
        }

        // The list is read from PostManager again rather than kept, so the adapter follows
        // whichever list the manager now holds. notifyDataSetChanged redraws every row.
        adapter.setPost(PostManager.getInstance().getFavoritePost());
        adapter.notifyDataSetChanged();


        // With one or more items the empty-state view is hidden; with zero items its visibility is
        // left as it was.
        if (adapter.getItemCount() >= 1) {
            mContainerEmptyView.setVisibility(View.GONE);
        }

        LogD.d(TAG, "SIZE LIST: " + adapter.getItemCount());
    }

    /**
     * This screen does not use events about the users who favorited a post.
     */
    @Override
    public void onUsersFavoritesLoaded(UsersFavoriteEvent usersFavoriteEvent) {
    }

    @Override
    public void onHideLoading() {
        // Stops the swipe-refresh spinner. The presenter calls it after a bus result, and the
        // share task calls it when it finishes.
        ultimateRecyclerView.setRefreshing(false);
    }

    @Override
    public void onLoading() {
        // Shows the swipe-refresh spinner when a load starts and when a share task begins.
        ultimateRecyclerView.setRefreshing(true);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////Lifecycle/////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onResume() {
        super.onResume();
        // The presenter listens on the event bus only while the fragment is resumed, so load
        // results posted while it is paused are not delivered here.
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();

    }

    @Override
    public void onCommentsClick(View v, int position) {
        // Opens the comments screen for the tapped post, passing the tapped view's on-screen y
        // coordinate and the post id as extras. overridePendingTransition(0, 0) turns off the
        // default window animation. Example: a view whose top is at y 640 sends 640 as
        // arg_drawing_start_location.
        if (UserManager.getInstance().getUserInfo() != null &&
                UserInfoUtils.isValidUserToShow(UserManager.getInstance().getUserInfo().getState())) {

            final Intent intent = new Intent(getActivity(), CommentsActivity.class);
            int[] startingLocation = new int[2];
            v.getLocationOnScreen(startingLocation);
            intent.putExtra("arg_drawing_start_location", startingLocation[1]);
            intent.putExtra("arg_id_post", adapter.getPostId(position));
            startActivity(intent);
            getActivity().overridePendingTransition(0, 0);
        } else {
            DialogMessage.showDialogUserPermissions(getActivity());
        }
    }

    @Override
    public void onLocationClick(View v, int position) {
        if (UserManager.getInstance().getUserInfo() != null &&
                UserInfoUtils.isValidUserToShow(UserManager.getInstance().getUserInfo().getState())) {
            // The post's stored geo point is handed to the maps activity unchanged.
            ParseGeoPoint location = adapter.getPost(position).getLocation();
            MiBarrioActivityManager.startGoogleMapsActivity(getActivity(), location);
        } else {
            DialogMessage.showDialogUserPermissions(getActivity());
        }
    }

    @Override
    public void onShareClick(View v, int position) {
        if (UserManager.getInstance().getUserInfo() != null &&
                UserInfoUtils.isValidUserToShow(UserManager.getInstance().getUserInfo().getState())) {
            // Delegates to onSharePhotoClick, which repeats the same user check.
            onSharePhotoClick(position);
        } else {
            DialogMessage.showDialogUserPermissions(getActivity());
        }
    }

    @Override
    public void onFavoriteClick(View v, final int position) {
        if (UserManager.getInstance().getUserInfo() != null &&
                UserInfoUtils.isValidUserToShow(UserManager.getInstance().getUserInfo().getState())) {
            // Updates the post locally before saving: the "favs" relation gains or loses the
            // current user, favs_count moves by one and the favorite flag flips. Example: a post
            // not yet favorited with favs_count 4 gets the current user added, favs_count 5 and
            // isFavorite true. A second tap reverses all three locally.
            final ParseRelation<ParseUser> postRelation = adapter.getPost(position).getRelation("favs");
            if (!adapter.getPost(position).isFavorite()) {
                postRelation.add(ParseUser.getCurrentUser());
                adapter.getPost(position).increment("favs_count", 1);
                adapter.getPost(position).setFavorite(true);
            } else {
                postRelation.remove(ParseUser.getCurrentUser());
                adapter.getPost(position).setFavorite(false);
                adapter.getPost(position).increment("favs_count", -1);
            }

            // The row is redrawn at once, before the server has answered.
            adapter.notifyItemChanged(position);
            adapter.getPost(position).saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        LogD.d(TAG, "Saved relation in background ");
                    } else {
                        e.printStackTrace();
                        // If the background save fails, saveEventually retries it later. The
                        // "save" statistic is sent only once that later save succeeds and the
                        // adapter still has items.
                        adapter.getPost(position).saveEventually(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    LogD.d(TAG, "Saved relation eventually");
                                    if (adapter != null && adapter.getItemCount() > 0) {
                                        UserPost post = adapter.getPost(position);
                                        StatisticsManager.getInstance().sendPostStatistics(post, "save");
                                    }
                                } else {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });
        } else {
            DialogMessage.showDialogUserPermissions(getActivity());
        }
    }

    @Override
    public void onSaveClick(View v, int position) {

    }

    @Override
    public void onMoreClick(View v, int itemPosition) {
        if (UserManager.getInstance().getUserInfo() != null &&
                UserInfoUtils.isValidUserToShow(UserManager.getInstance().getUserInfo().getState())) {
            // Compares the post author's objectId with the current user's, ignoring case. It
            // passes true to the context menu for the user's own posts and false for anyone
            // else's.
            if (adapter.getPost(itemPosition).getUserInfo().getObjectId()
                    .equalsIgnoreCase(UserManager.getInstance().getUserInfo().getObjectId())) {
                // The cast requires the tapped view's parent to be a FrameLayout.
                FeedContextMenuManager.getInstance().toggleContextMenuFromView((FrameLayout) v.getParent(), itemPosition, this, true);
            } else {
                FeedContextMenuManager.getInstance().toggleContextMenuFromView((FrameLayout) v.getParent(), itemPosition, this, false);
            }
        } else {
            DialogMessage.showDialogUserPermissions(getActivity());
        }
    }

    @Override
    public void onUserFavoriteClick(View view, int position) {
        if (UserManager.getInstance().getUserInfo() != null &&
                UserInfoUtils.isValidUserToShow(UserManager.getInstance().getUserInfo().getState())) {
            LogD.d(TAG, " onUserFavoriteClick: " + position);
            String postId = adapter.getPost(position).getObjectId();
            MiBarrioActivityManager.startUsersFavorites(getActivity(), postId);
        } else {
            DialogMessage.showDialogUserPermissions(getActivity());
        }
    }

    @Override
    public void onReportClick(int feedItem) {
        // Reporting closes the menu and hands the post to HomePostsPresenter's dialog. It makes no
        // user-state check of its own.
        FeedContextMenuManager.getInstance().hideContextMenu();
        UserPost userPost = adapter.getPost(feedItem);
        HomePostsPresenter.showReportDialog(getActivity(), userPost, null);
    }

    @Override
    public void onSharePhotoClick(int feedItem) {
        if (UserManager.getInstance().getUserInfo() != null &&
                UserInfoUtils.isValidUserToShow(UserManager.getInstance().getUserInfo().getState())) {
            UserPost userPost = adapter.getPost(feedItem);
            // The share statistic is sent before the task starts, so it is counted even if a later
            // share cancels this task.
            StatisticsManager.getInstance().sendPostStatistics(userPost, "share");

            // Any earlier share task is cancelled, with interruption allowed, before the new one
            // is created and kept in shareTask.
            if (shareTask != null) {
                shareTask.cancel(true);
            }

            // The task's start and end drive the same refresh spinner that loading uses.
            shareTask = new SharePostWithLinkAsynctask(getActivity(), userPost, new SharePostWithLinkAsynctask.ShareCallback() {
                @Override
                public void onPre() {
                    onLoading();
                }

                @Override
                public void onPost() {
                    onHideLoading();
                }
            });
            shareTask.execute();

        } else {
            DialogMessage.showDialogUserPermissions(getActivity());
        }
    }

    @Override
    public void onCopyShareUrlClick(int feedItem) {
        FeedContextMenuManager.getInstance().hideContextMenu();


    }

    @Override
    public void onCancelClick(int feedItem) {
        FeedContextMenuManager.getInstance().hideContextMenu();

    }

    @Override
    public void onDeletePostClick(final int feedItem) {
        // Closes the menu first, then asks for confirmation. The post is deleted only from the
        // dialog's positive button.
        FeedContextMenuManager.getInstance().hideContextMenu();

        DialogDelete dialogDelete = new DialogDelete(getActivity());
        dialogDelete.show(getString(R.string.text_title_delete_post), getString(R.string.text_message_delete_post),
                new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // feedItem is the position captured when the menu was opened, and it is
                        // read again once the user confirms.
                        final UserPost post = adapter.getPost(feedItem);
                        post.deleteInBackground(new DeleteCallback() {
                            @Override
                            public void done(ParseException e) {
                                // The user may have left the screen before the answer came.
                                if (!isAdded()) return;
                                if (e == null) {
                                    Toast.makeText(getActivity(), getString(R.string.text_delete_post_ok), Toast.LENGTH_LONG).show();
                                    // On success the row is dropped locally at once, then
                                    // onRefreshData reloads the list from the server.
                                    adapter.remove(feedItem);
                                    onRefreshData();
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
    }

    /**
     * Play the video
     */
    @Override
    public void onPlayVideoClick(View view, int position) {
        LogD.d(TAG, " onPlayVideoClick: " + position);
        // The try covers the user check, the post lookup and the video URL, so any exception
        // thrown there is printed instead of reaching the caller.
        try {
            if (UserManager.getInstance().getUserInfo() != null &&
                    UserInfoUtils.isValidUserToShow(UserManager.getInstance().getUserInfo().getState())) {
                UserPost post = adapter.getPost(position);
                MiBarrioActivityManager.startFullscreenVideoActivity(getActivity(), post.getVideo().getUrl());
            } else {
                DialogMessage.showDialogUserPermissions(getActivity());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserClick(UserPost post, int pos) {
        LogD.e(TAG, "onUserClick: " + pos);
        // A null post is ignored. Otherwise the author and the post's anonymous flag go to the
        // shared profile-click helper.
        if (post != null)
            OnClickUserProfileListener.onClickUserConteiner(getActivity(), post.getUserInfo(), post.isAnonymous());
    }
}
