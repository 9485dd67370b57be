/*
 * Shows one group as a header followed by the group's posts in a swipe-to-refresh list. The header
 * holds the name, picture, address, creation date and member and post counts, and the screen
 * offers join, exit, silence, delete and edit actions. onCreate reads the group id from the
 * arguments and looks for a cached group. onViewCreated either uses that group or fetches it, and
 * initDataGroup then draws an empty list and asks GroupPresenter for the posts and the group data.
 * Results come back through the callback methods (onPostsGroupLoaded, onGroupLoaded,
 * onStateGroupLoaded, onJoinRequest, onExitRequest), which replace the shared group field and
 * redraw the header. Which buttons and menu items appear depends on four things: whether the
 * current user owns the group, is found in its userinfos relation, is in its blocked relation, or
 * has a join request.
 */
package com.torradex.mibarrio.app.ui.groups;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torradex.android.callback.ExitGroupCallback;
import com.torradex.android.callback.GroupLoadedCallback;
import com.torradex.android.callback.GroupPostsLoadedCallback;
import com.torradex.android.callback.JoinGroupCallback;
import com.torradex.android.callback.StateGroupCallback;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.UserGroup;
import com.torradex.android.data.model.parse.UserGroupRequest;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.data.model.push.AtomicNotification;
import com.torradex.android.events.GroupEvent;
import com.torradex.android.events.GroupsEvent;
import com.torradex.android.events.UserpostGroupEvent;
import com.torradex.android.managers.ContactsRelationsManager;
import com.torradex.android.managers.UserManager;
import com.torradex.android.media.image.ImageCompressionAsyncTask;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.user.UserInfoUtils;
import com.torradex.android.utils.views.CircleImageView;
import com.torradex.android.views.GroupView;
import com.torradex.mibarrio.app.BaseFragment;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.PostUltimateAdapter;
import com.torradex.mibarrio.app.common.listener.OnFeedItemClickListener;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.managers.StatisticsManager;
import com.torradex.mibarrio.app.common.managers.contextmenu.FeedContextMenu;
import com.torradex.mibarrio.app.common.managers.contextmenu.FeedContextMenuManager;
import com.torradex.mibarrio.app.common.task.SharePostWithLinkAsynctask;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.listeners.OnClickUserProfileListener;
import com.torradex.mibarrio.app.ui.chat.NotificationCenter;
import com.torradex.mibarrio.app.ui.comments.CommentsActivity;
import com.torradex.mibarrio.app.ui.contacts.ContactsSearchView;
import com.torradex.mibarrio.app.ui.dialog.DialogDelete;
import com.torradex.mibarrio.app.ui.dialog.DialogMessage;
import com.torradex.mibarrio.app.ui.home.HomePostsPresenter;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.marshalchen.ultimaterecyclerview.ObservableScrollState;
import com.marshalchen.ultimaterecyclerview.ObservableScrollViewCallbacks;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.melnykov.fab.FloatingActionButton;
import com.nineoldandroids.animation.Animator;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseRelation;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;
import com.torradex.mibarrio.app.data.constants.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class DetailGroupFragment extends BaseFragment implements GroupView, ContactsSearchView,
        GroupPostsLoadedCallback, OnFeedItemClickListener, FeedContextMenu.OnFeedContextMenuItemClickListener, GroupLoadedCallback, View.OnClickListener,
        JoinGroupCallback,  ExitGroupCallback, StateGroupCallback, Observer {

  private static final String TAG = DetailGroupFragment.class.getSimpleName();
  /**
   * Arguments key for the group's objectId. newInstance writes it and onCreate reads it, with null
   * as the default when it is absent.
   */
  public static final String ID_GROUP_EXTRA = "idgroup_extra";
  /**
   * Toolbar and status-bar colours read by initStatusBarColors. scrolling fades them in according
   * to how far the header has scrolled away.
   */
  private int baseColor;
  private int primaryDark;

  private LinearLayoutManager linearLayoutManager;
  private GroupPresenter presenter;
  private String idGroup;
  /**
   * The group being shown. It starts as the cached copy or an unfetched pointer and is reassigned
   * by initLoadGroup, updateIconEditAndAddGroup, onGroupLoaded, onJoinRequest, onExitRequest and
   * onStateGroupLoaded, so readers see whichever assignment came last.
   */
  private UserGroup group;
  private ImageView imageHeader;
  /**
   * Header row inflated in onCreateView. setAllDataGroup attaches it to the list once, and
   * scrolling uses its height for the toolbar fade.
   */
  private View header;

  private CircleImageView imageGroup;
  private TextView nameGroup;
  private TextView textDate;
  private TextView textNumPost;
  private TextView text_address;
  private TextView textOwner;
  private PostUltimateAdapter adapter;
  private TextView textNumUsers;
  private FloatingActionButton fabEdit;
  private Button btnExitGroup;
  private ParseFile photoFile;
  private File groupFile;
  private ImageCompressionAsyncTask imageCompression;


  /**
   * Share task started most recently. Starting a new share cancels this one first.
   */
  private SharePostWithLinkAsynctask shareTask;
  /**
   * Type codes for showExitEnterDialog and changeIconMenu. EXIT_GROUP adds the current userinfo to
   * the group's blocked relation, and EXIT_ENTER removes it.
   */
  public int EXIT_GROUP = 0;
  public int EXIT_ENTER = 1;

  /**
   * Guards setNormalHeader, so the header is attached to the list only once across repeated
   * setAllDataGroup calls.
   */
  private boolean addedHeader = false;
  /**
   * Last join request passed to onStateGroupLoaded. It is null when none was returned.
   */
  private UserGroupRequest groupRequest;
  /**
   * Filled by DetailGroupFragment$$ViewBinder during ButterKnife.bind in onCreateView. It stays
   * null if the layout has no view with this id.
   */
  @Nullable
  @Bind(R.id.ultimate_recycler_view)
  UltimateRecyclerView ultimateRecyclerView;
  @Nullable
  @Bind(R.id.contentFragment)
  FrameLayout mContentFragment;
  /**
   * Set to true by loadAllGroupData and not reset in this class. After the first load, every
   * setAdapter call therefore clears the adapter before it adds items.
   */
  private boolean refresh = false;
  /**
   * blocked records whether the current userinfo is in the blocked relation. join records whether
   * the current user is in the userinfos relation, and each membership query recomputes it.
   */
  private boolean blocked = false;
  private boolean join = false;

  public void DetailGroupFragment() {
  }

  /**
   * Stores idGroup in the fragment arguments, so the id is kept when the fragment is recreated and
   * onCreate can read it back.
   */
  public static DetailGroupFragment newInstance(String idGroup) {
    DetailGroupFragment f = new DetailGroupFragment();
    Bundle b = new Bundle();
    b.putString(ID_GROUP_EXTRA, idGroup);
    f.setArguments(b);
    return f;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The presenter is built before the arguments are read, with this fragment as its view.
    // onResume, onPause and onDestroy forward to it.
    presenter = new GroupPresenter(getActivity(), this);
    Bundle b = getArguments();
    if (b != null) {
      idGroup = b.getString(ID_GROUP_EXTRA, null);
      // Looks the id up among the groups the user created or belongs to. A miss leaves group null,
      // so initData fetches the group from the server instead.
      group = ContactsRelationsManager.getInstance().getGroupFromAllMyGroupsCreatedAndIncluded(idGroup);
    }
  }

  private void initStatusBarColors() {
    baseColor = getResources().getColor(R.color.primary_red);
    primaryDark = getResources().getColor(R.color.primary_dark_red);
  }

  /**
   * With a cached group, the header is drawn and its data loaded at once. Otherwise the group is
   * fetched first, and initLoadGroup calls initDataGroup only when that fetch succeeds.
   */
  private void initData() {
    if (group != null) {
      initDataGroup();
    } else {
      initLoadGroup();
    }
  }

  private void initLoadGroup() {
    // Builds an unfetched pointer from idGroup, then fetches its fields in the background.
    group = ParseObject.createWithoutData(UserGroup.class, idGroup);
    group.fetchIfNeededInBackground(new GetCallback<UserGroup>() {
      @Override
      public void done(UserGroup parseObject, ParseException e) {
        // group takes the callback's object before the error check, so after a failed fetch it
        // holds whatever the callback passed. The retry calls initData, which uses that object if
        // it is non-null and fetches again if it is null.
        group = parseObject;
        if (e == null) {
          initDataGroup();
        } else {
          e.printStackTrace();
          showDialogDebug("Error: " + e.getCode(), e.getLocalizedMessage());
          // Code CONNECTION_FAILED is the one routed to the connection-error dialog. Every error also gets the
          // debug dialog and an indefinite retry snackbar.
          if (e.getCode() == ParseException.CONNECTION_FAILED) {
            showDialogConnectionError(callbackDialogErrorConnection);
          }
          Snackbar.make(mContentFragment, "Group not valid. Please retry.", Snackbar.LENGTH_LONG).setAction(getString(R.string.text_retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              initData();
            }
          }).setDuration(Snackbar.LENGTH_INDEFINITE).show();
        }
      }
    });
  }

  /**
   * Draws the header and an empty post list at once, shows the refresh spinner, then requests
   * posts and group data. onPostsGroupLoaded fills the list and onGroupLoaded hides the spinner
   * and redraws the header.
   */
  private void initDataGroup() {
    LogD.d(TAG, "initDataGroup");
    setAllDataGroup(group, new ArrayList<UserPost>());
    showSwipeRefresh();
    loadAllGroupData();
  }

  private void loadAllGroupData() {
    // Set before the requests so that the posts callback's setAdapter replaces the empty list
    // instead of appending to it.
    refresh = true;
    presenter.loadGroupPosts(group, this);
    presenter.loadGroup(group.getObjectId(), this);
  }

  /**
   * Looks up the header widgets once, and every later header update goes through these fields. The
   * address opens the maps screen and the member count opens the group's user list.
   */
  private void initHeaderViews(View header) {
    imageHeader = (ImageView) header.findViewById(R.id.imageHeader);
    imageGroup = (CircleImageView) header.findViewById(R.id.image_user_group);
    nameGroup = (TextView) header.findViewById(R.id.text_title_group);
    textDate = (TextView) header.findViewById(R.id.text_date);
    text_address = (TextView) header.findViewById(R.id.text_address);
    text_address.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // An address without stored coordinates does nothing when tapped.
        if (group.getLocation() != null) {
          MiBarrioActivityManager.startGoogleMapsActivity(getActivity(), group.getLocation());
        }
      }
    });

    textNumPost = (TextView) header.findViewById(R.id.text_num_post);
    textNumPost.setText(getString(R.string.post_0));
    fabEdit = (FloatingActionButton) header.findViewById(R.id.fab_edit);
    fabEdit.setOnClickListener(this);
    // The edit/join button starts invisible. updateIconEditAndAddGroup or onStateGroupLoaded later
    // reveal it with the right icon.
    fabEdit.setVisibility(View.INVISIBLE);

    btnExitGroup = (Button) header.findViewById(R.id.btn_exit_group);
    btnExitGroup.setOnClickListener(this);

    textNumUsers = (TextView) header.findViewById(R.id.text_num_users);
    textNumUsers.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MiBarrioActivityManager.startUsersGroup(getActivity(), group.getObjectId());
      }
    });
  }

  /**
   * Skips an absent name, picture or address, so earlier text stays. Any exception is printed and
   * stops the remaining steps: a failure on the date line, for example, leaves the member count,
   * the toolbar title and the buttons unchanged.
   */
  private void setHeaderData(UserGroup group, boolean loadGroupRequests) {
    if (group != null) {
      
      try {
        if (group.getName() != null) {
          nameGroup.setText(group.getName());
        }

        // The picture loads only when the getter returns a file and the fetched object also has a
        // "picture" file. fetchIfNeeded fetches only when the group's data is not already present.
        if (group.getPicture() != null && group.fetchIfNeeded().getParseFile("picture") != null) {
          Picasso.with(getActivity()).load(group.getPicture().getUrl()).placeholder(R.drawable.ic_groups_defaults).fit().centerCrop().into(imageGroup);
        }

        if (group.getLocationAddress() != null) {
          text_address.setText(group.getLocationAddress());
        }

        // The creation date is shown after the "created" label as day-month-year, with a two-digit
        // day and month.
        textDate.setText(getString(R.string.created) + ": " + DateFormat.format("dd-MM-yyyy", group.getCreatedAt()));
        // The stored participants count is followed by the users label, so 12 becomes "12 " plus
        // that label.
        textNumUsers.setText(group.getParticipantsCount() + " " + getString(R.string.users));
        setTitleToolbar(group.getName());
        updateIconEditAndAddGroup(group);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * The owner gets the edit icon on the FAB. For anyone else the userinfos relation is queried: a
   * member gets the exit button, and for a non-member the request state is fetched with this
   * fragment as the callback.
   */
  private void updateIconEditAndAddGroup(UserGroup groupData) {
    group = groupData;
    if (group.getOwner().getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
      fabEdit.setImageResource(R.drawable.ic_edit_white_48dp);
      showFabButton();
    } else {
      // Membership test used throughout this class. The user counts as joined when any Userinfo in
      // the relation points to the current ParseUser's objectId; in a list of three whose second
      // entry matches, join ends up true.
      group.getUserinfos().getQuery().findInBackground(new FindCallback<Userinfo>() {
        @Override
        public void done(List<Userinfo> list, ParseException e) {
          if (e == null) {
            join = false;
            if (list != null) {
              for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getUser().getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                  join = true;
                }
              }
            }
            if (join) {
              hideFabButton();
              showExitViews();
            } else {
              presenter.getGroupRequest(group, UserManager.getInstance().getUserInfo(), DetailGroupFragment.this);
            }
          } else {
            e.printStackTrace();
          }
        }
      });
    }
  }

  /**
   * Shows the header button with the exit label. Its click goes through onClick to
   * showExitGroupDialog.
   */
  private void showExitViews() {
    btnExitGroup.setText(R.string.exit_group);
    btnExitGroup.setVisibility(View.VISIBLE);
    btnExitGroup.invalidate();
  }

  /**
   * Hides the FAB, relabels the header button with the pending-approval text and slides it in over
   * 300 ms. The click listener is unchanged, so a tap still opens showExitGroupDialog.
   */
  private void showPendingRequestViews() {
    hideFabButton();
    btnExitGroup.setText(getString(R.string.state_pending_approve));
    btnExitGroup.setVisibility(View.VISIBLE);
    YoYo.with(Techniques.SlideInDown)
            .withListener(new Animator.AnimatorListener() {
              @Override
              public void onAnimationStart(Animator animator) {
                btnExitGroup.setVisibility(View.VISIBLE);
              }

              @Override
              public void onAnimationEnd(Animator animator) {

              }

              @Override
              public void onAnimationCancel(Animator animation) {

              }

              @Override
              public void onAnimationRepeat(Animator animator) {

              }
            }).duration(300).playOn(btnExitGroup);
  }

  /**
   * Used for non-members: the FAB appears and the exit button is removed from the layout with
   * GONE. onStateGroupLoaded sets the add icon before this runs.
   */
  private void showJoinViews() {
    showFabButton();
    hideExitBtnExitGroup();
  }


  private void hideExitBtnExitGroup() {
    btnExitGroup.setVisibility(View.GONE);
  }


  /**
   * ZoomIn over 300 ms. The FAB is made visible when the animation starts, because before that it
   * may be INVISIBLE (initHeaderViews) or GONE (onStateGroupLoaded).
   */
  private void showFabButton() {
    YoYo.with(Techniques.ZoomIn)
            .withListener(new Animator.AnimatorListener() {
              @Override
              public void onAnimationStart(Animator animator) {
                fabEdit.setVisibility(View.VISIBLE);
              }

              @Override
              public void onAnimationEnd(Animator animator) {

              }

              @Override
              public void onAnimationCancel(Animator animation) {

              }

              @Override
              public void onAnimationRepeat(Animator animator) {

              }
            }).duration(300).playOn(fabEdit);
  }

  /**
   * ZoomOut keeps the FAB visible while it shrinks and sets it to INVISIBLE at the end, so it
   * still holds its space in the header.
   */
  private void hideFabButton() {
    YoYo.with(Techniques.ZoomOut)
            .withListener(new Animator.AnimatorListener() {
              @Override
              public void onAnimationStart(Animator animator) {
                fabEdit.setVisibility(View.VISIBLE);
              }

              @Override
              public void onAnimationEnd(Animator animator) {
                fabEdit.setVisibility(View.INVISIBLE);
              }

              @Override
              public void onAnimationCancel(Animator animation) {

              }

              @Override
              public void onAnimationRepeat(Animator animator) {

              }
            }).duration(300).playOn(fabEdit);
  }

  /**
   * The host must be GroupDetailActivity, because getToolbar returns null for any other activity.
   * The navigation button closes the activity.
   */
  private void setTitleToolbar(String name) {
    getToolbar().setTitle(name);
    getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getActivity().finish();
      }
    });
  }

  /**
   * A count of zero or less shows the post_0 text. Otherwise the number comes first, so 4 gives "4
   * " followed by the posts string.
   */
  private void setHeaderNumPost(int num) {
    if (num <= 0) {
      textNumPost.setText(getString(R.string.post_0));
    } else {
      textNumPost.setText(num + " " + getString(R.string.posts));
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Without this, onCreateOptionsMenu would not be called for this fragment.
    setHasOptionsMenu(true);
    setTitleToolbar("");
    initStatusBarColors();
    View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_detail_group_ultimate_recyclerview, container, false);
    // Binding must come before any use of ultimateRecyclerView, which stays null until ButterKnife
    // fills it.
    ButterKnife.bind(this, view);
    linearLayoutManager = new LinearLayoutManager(getActivity());
    ultimateRecyclerView.setLayoutManager(linearLayoutManager);
    // The header is inflated against the inner RecyclerView without attaching it, so it gets that
    // parent's layout params. setAllDataGroup adds it to the list later.
    header = getActivity().getLayoutInflater().inflate(R.layout.include_header_profile_group, ultimateRecyclerView.mRecyclerView, false);
    initHeaderViews(header);
    ultimateRecyclerView.enableDefaultSwipeRefresh(true);
    ultimateRecyclerView.setDefaultSwipeToRefreshColorScheme(R.color.accent, R.color.teal_700, R.color.accent, R.color.teal_700);
    ultimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Pull to refresh refetches the group by idGroup and redraws through initDataGroup. Before
        // any group exists it only logs.
        if (group != null) {
          initLoadGroup();
        } else {
          LogD.d(TAG, "Group null");
        }
      }
    });

    ultimateRecyclerView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
      @Override
      public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // The fade runs only inside GroupDetailActivity, the one host whose toolbar getToolbar can
        // return.
        if (getActivity() instanceof GroupDetailActivity) {
          scrolling(scrollY, firstScroll, dragging);
        }
      }

      @Override
      public void onDownMotionEvent() {

      }

      @Override
      public void onUpOrCancelMotionEvent(ObservableScrollState observableScrollState) {

      }
    });
    return view;
  }

  public Toolbar getToolbar() {
    return getActivity() instanceof GroupDetailActivity ? ((GroupDetailActivity) getActivity()).getToolbar() : null;
  }

  /**
   * Alpha grows as the header scrolls out of view. With a 400 px header, scrollY 0 gives 0
   * (transparent), 100 gives 1 - 300/400 = 0.25, and 400 or more gives 1. The toolbar background,
   * the title text and, on Lollipop and later, the status bar all take this alpha.
   */
  public void scrolling(int scrollY, boolean firstScroll, boolean dragging) {

    float alpha = 1 - (float) Math.max(0, header.getHeight() - scrollY) / header.getHeight();
    getToolbar().setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
    // Window.setStatusBarColor exists only from API 21.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getActivity().getWindow().setStatusBarColor(ScrollUtils.getColorWithAlpha(alpha, primaryDark));
    }
    getToolbar().setTitleTextColor(ScrollUtils.getColorWithAlpha(alpha, getResources().getColor(R.color.primary_light)));
  }

  @Override
  public void onResume() {
    super.onResume();
    presenter.onResume();
    // The "sos_groups" observer is removed only in onDestroy, not in onPause, so update can still
    // run while the fragment is paused.
    NotificationCenter.getInstance().addObserver("sos_groups", this);
  }

  @Override
  public void onPause() {
    super.onPause();
    presenter.onPause();
  }

  /**
   * Reloads the posts and the group data. With a null group it does nothing.
   */
  public void refreshGroup() {
    if (group != null) {
      loadAllGroupData();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Loading waits until the view exists, because initDataGroup writes into the header widgets
    // and the list.
    initData();
  }

  /**
   * The delete and exit items start hidden. Owners can delete any group except the one named "SOS"
   * and never get the exit item. Non-owners only see exit once the background membership query
   * confirms it, by changing this menu after the method has returned. While the group is still
   * being fetched both stay hidden; setAllDataGroup rebuilds the menu once it has arrived.
   */
  @Override
  public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_detail_group, menu);
    menu.findItem(R.id.action_exit).setVisible(false);
    menu.findItem(R.id.action_delete).setVisible(false);

    if (group != null && group.isDataAvailable()) {
      if (group.getOwner().getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
        if (!group.getName().equals("SOS")) {
          menu.findItem(R.id.action_delete).setVisible(true);
        } else {
          menu.findItem(R.id.action_delete).setVisible(false);
        }
        menu.findItem(R.id.action_exit).setVisible(false);
      } else {
        menu.findItem(R.id.action_delete).setVisible(false);
        group.getUserinfos().getQuery().findInBackground(new FindCallback<Userinfo>() {
          @Override
          public void done(List<Userinfo> list, ParseException e) {
            if (e == null) {
              join = false;
              if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                  if (list.get(i).getUser().getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                    join = true;
                  }
                }
              }
              if (join) {
                menu.findItem(R.id.action_exit).setVisible(true);
                // For members, the exit icon follows the blocked relation. A matching userinfo
                // sets the input icon and ends the loop, and each non-matching entry before it
                // sets the exit icon. An empty blocked list leaves the icon from the menu
                // resource.
                group.getBlockedUserinfo().getQuery().findInBackground(new FindCallback<Userinfo>() {
                  @Override
                  public void done(List<Userinfo> list, ParseException e) {
                    if (e == null) {
                      for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getObjectId().equals(UserManager.getInstance().getUserInfo().getObjectId())) {
                          menu.findItem(R.id.action_exit).setIcon(R.drawable.ic_input_white_24dp);
                          break;
                        } else {
                          menu.findItem(R.id.action_exit).setIcon(R.drawable.ic_exit_to_app_white_24dp);
                        }
                      }
                    } else {
                      e.printStackTrace();
                    }
                  }
                });
              } else {
                menu.findItem(R.id.action_exit).setVisible(false);
              }
            } else {
              e.printStackTrace();
            }
          }
        });
      }

    } else {
      LogD.d(TAG, "Group nulll");
    }


    super.onCreateOptionsMenu(menu, inflater);

  }

  /**
   * Delete asks for confirmation first. Exit only acts for non-owners whose group has an owner: it
   * queries the blocked relation, offers re-entry (EXIT_ENTER) to a user already in it and
   * silencing (EXIT_GROUP) to anyone else. Both items then fall through to super.
   */
  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      
      case R.id.action_delete:
        if (group != null) {
          showDeleteGroupDialog();
        } else {
          LogD.e(TAG, "group null");
        }
        break;
      case R.id.action_exit:
        if (group != null) {

          if (group.getOwner() != null && !group.getOwner().getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
            group.getBlockedUserinfo().getQuery().findInBackground(new FindCallback<Userinfo>() {
              @Override
              public void done(List<Userinfo> list, ParseException e) {
                if (e == null) {
                  blocked = false;
                  for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getObjectId().equals(UserManager.getInstance().getUserInfo().getObjectId())) {
                      blocked = true;
                      break;
                    } else {
                      blocked = false;
                    }
                  }
                  // The query answers later, and once the fragment is detached getActivity returns
                  // null, so the dialog is skipped.
                  if (!isAdded()) {
                    return;
                  }
                  if (blocked) {
                    showExitEnterDialog(getActivity(), EXIT_ENTER);
                  } else {
                    showExitEnterDialog(getActivity(), EXIT_GROUP);
                  }
                } else {
                  e.printStackTrace();
                }
              }
            });

          }else {
            LogD.e(TAG, "group null");
          }
          
        } else {
          LogD.d(TAG, "Admin cannot exit from group");
        }
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Both dialogs change only the blocked relation and save the whole group; leaving the group
   * itself goes through presenter.exitGroup. A successful save makes changeIconMenu update the
   * menu item, and a failed save only prints the error.
   */
  private void showExitEnterDialog(FragmentActivity activity, final int type) {
    DialogMessage dialog = new DialogMessage(activity);

    if (type == EXIT_GROUP) {
      dialog.show(getString(R.string.silence_group_title), getString(R.string.exit_group_content), getString(android.R.string.ok), getString(R.string.action_cancel), new MaterialDialog.ButtonCallback() {
        @Override
        public void onPositive(MaterialDialog dialog) {
          super.onPositive(dialog);
          showLoading();
          ParseRelation<Userinfo> usersBlocked = group.getBlockedUserinfo();
          usersBlocked.add(UserManager.getInstance().getUserInfo());
          group.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
              hideLoading();
              if (e == null) {
                changeIconMenu(type);
              } else {
                e.printStackTrace();
              }
            }
          });
        }
      });
    } else if (type == EXIT_ENTER) {
      dialog.show(getString(R.string.enter_group_title), getString(R.string.enter_group_content), getString(android.R.string.ok), getString(R.string.action_cancel), new MaterialDialog.ButtonCallback() {
        @Override
        public void onPositive(MaterialDialog dialog) {
          super.onPositive(dialog);
          showLoading();
          ParseRelation<Userinfo> usersBlocked = group.getBlockedUserinfo();
          usersBlocked.remove(UserManager.getInstance().getUserInfo());
          group.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
              hideLoading();
              if (e == null) {
                changeIconMenu(type);
              } else {
                e.printStackTrace();
              }
            }
          });
        }
      }  );
    }
  }

  /**
   * Sets blocked and the exit item's icon and title to the new state, then invalidates the menu.
   * The rebuild in onCreateOptionsMenu queries the blocked relation again and sets the icon from
   * the server copy.
   */
  private void changeIconMenu(int type) {

    if (type == EXIT_ENTER) {
      blocked = false;
      getToolbar().getMenu().findItem(R.id.action_exit).setIcon(R.drawable.ic_exit_to_app_white_24dp);
      getToolbar().getMenu().findItem(R.id.action_exit).setTitle(getString(R.string.action_exit));
    } else if (type == EXIT_GROUP) {
      blocked = true;
      getToolbar().getMenu().findItem(R.id.action_exit).setIcon(R.drawable.ic_input_white_24dp);
      getToolbar().getMenu().findItem(R.id.action_exit).setTitle(getString(R.string.enter_group_title));
    }

    getActivity().supportInvalidateOptionsMenu();


  }

  /**
   * Confirmation for the owner's delete item. Only the positive button deletes the group.
   */
  private void showDeleteGroupDialog() {
    DialogDelete dialog = new DialogDelete(getActivity());

    dialog.show(getString(R.string.text_title_delete_group), getString(R.string.text_message_delete_group), new MaterialDialog.ButtonCallback() {
      @Override
      public void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);

        deleteGroup();
      }
    });

  }

  /**
   * On success the activity result is RESULT_OK and the activity closes. On failure a short
   * snackbar reports it and the screen stays open.
   */
  private void deleteGroup() {
    if (group != null) {
      showLoading();
      group.deleteInBackground(new DeleteCallback() {
        @Override
        public void done(ParseException e) {
          hideLoading();
          if (e != null) {
            e.printStackTrace();
            Snackbar.make(mContentFragment, getString(R.string.text_group_error_deleted), Snackbar.LENGTH_SHORT).show();
          } else {
            setResultActivity(Activity.RESULT_OK);
            getActivity().finish();
          }
        }
      });
    }
  }

  private void setResultActivity(int resultCode) {
    getActivity().setResult(resultCode);
    getActivity().finish();
  }

  /**
   * Shared by the connection-error dialogs of initLoadGroup, onGroupLoaded and onJoinRequest. The
   * positive button retries through initData, and the negative button only closes the dialog.
   */
  private MaterialDialog.ButtonCallback callbackDialogErrorConnection = new MaterialDialog.ButtonCallback() {
    @Override
    public void onPositive(MaterialDialog dialog) {
      super.onPositive(dialog);
      initData();
    }

    @Override
    public void onNegative(MaterialDialog dialog) {
      super.onNegative(dialog);
    }
  };

  /**
   * The presenter's loading hooks map onto the list's swipe-refresh spinner.
   */
  @Override
  public void onHideLoading() {
    hideSwipeRefresh();
  }

  @Override
  public void onLoading() {
    showSwipeRefresh();
  }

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

  /**
   * Order: hide the spinner, rebuild the options menu so it sees the current group, fill the
   * header, set the list, then attach the header once. initDataGroup calls this with an empty
   * list, so the header appears before the posts arrive.
   */
  private void setAllDataGroup(UserGroup group, List<UserPost> items) {
    onHideLoading();
    getActivity().supportInvalidateOptionsMenu();
    setHeaderData(group, false);
    setAdapter(items);
    if (!addedHeader) {
      if (ultimateRecyclerView != null) {
        ultimateRecyclerView.setNormalHeader(header);
        addedHeader = true;
      }
    }
  }

  /**
   * The adapter is created once and reused, and each call sets it on the list again. When refresh
   * is true the old posts are cleared first; otherwise items are appended. The first, empty call
   * appends nothing, and the later posts callback replaces the list.
   */
  private void setAdapter(List<UserPost> items) {
    if (adapter == null) {
      adapter = new PostUltimateAdapter(getActivity(), items, ultimateRecyclerView.mRecyclerView);
      adapter.setOnFeedItemClickListener(this);
    }

    if (adapter != null) {

      if (ultimateRecyclerView != null) {
        ultimateRecyclerView.setAdapter(adapter);
      }

      if (refresh) {
        adapter.clear();
        adapter.addData(items);
      } else {
        adapter.addData(items);
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    LogD.e(TAG, "*************** onActivityResult");
    // Only request code REQUEST_PICK_GROUP with RESULT_OK reloads the group. Other results are passed on
    // unchanged.
    if (requestCode == Constants.REQUEST_PICK_GROUP && resultCode == Activity.RESULT_OK) {
      refreshGroup();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Closes the screen when the result is true. False leaves it open.
   */
  @Override
  public void onGroupDeleted(boolean result) {
    if (result) {
      getActivity().finish();
    }
  }

  /**
   * This screen only logs contact and group-list results.
   */
  @Override
  public void onContactsLoaded(List<Userinfo> contacts) {
    LogD.d(TAG, "onContactsLoaded");
  }

  @Override
  public void onGroupsLoaded(GroupsEvent event) {
    LogD.d(TAG, "onGroupsLoaded");
  }

  /**
   * Everyone sees the post count, but only members or the owner see the posts; others get an empty
   * list. If the membership query fails for a non-owner, the list is left as it was. isAdded
   * guards against a callback that arrives after detach, and any exception is printed.
   */
  @Override
  public void onPostsGroupLoaded(final UserpostGroupEvent result) {
    LogD.d(TAG, "onPostsGroupLoaded");
    try {
      if (isAdded()) {
        if (result.isResult()) {
          setHeaderNumPost(result.getPosts().size());
          group.getUserinfos().getQuery().findInBackground(new FindCallback<Userinfo>() {
            @Override
            public void done(List<Userinfo> list, ParseException e) {
              LogD.d(TAG, "onPostsGroupLoaded done");
              join = false;
              if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                  if (list.get(i).getUser().getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                    join = true;
                  }
                }
              }
              if (group.getOwner().getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                join = true;
              }
              if (join) {
                setAdapter(result.getPosts());
              } else if (e == null) {
                setAdapter(new ArrayList<UserPost>());
              } else {
                e.printStackTrace();
              }
            }
          });

        } else {
          // An unsuccessful result only shows a snackbar. The header and the list stay as they
          // are.
          Snackbar.make(mContentFragment, getString(R.string.text_posts_not_found_on_this_group), Snackbar.LENGTH_LONG).show();
          LogD.d(TAG, "No hay post");
        }
      } else {
        LogD.d(TAG, "Fragment not added");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Comments open only when the group allows them and the current user passes the permission
   * check. The tapped view's on-screen y and the post id are passed to CommentsActivity, and the
   * default window transition is switched off.
   */
  @Override
  public void onCommentsClick(View v, int position) {

    if (group.isActiveComments()) {
      // Permission gate repeated by several post actions: a missing userinfo, or a state that
      // UserInfoUtils rejects, shows the permissions dialog and stops.
      if (UserManager.getInstance().getUserInfo() == null || !UserInfoUtils.isValidUserToShow(UserManager.getInstance().getUserInfo().getState())) {
        DialogMessage.showDialogUserPermissions(getActivity());
        return;
      }
      Intent intent = new Intent(getActivity(), CommentsActivity.class);
      int[] startingLocation = new int[2];
      v.getLocationOnScreen(startingLocation);
      intent.putExtra("arg_drawing_start_location", startingLocation[1]);
      intent.putExtra("arg_id_post", adapter.getPost(position).getObjectId());
      startActivity(intent);
      getActivity().overridePendingTransition(0, 0);
    } else {
      showDialog(getString(R.string.title_comments_disabled), getString(R.string.comment_not_permited));
    }
  }

  /**
   * Opens the maps screen at the post's stored location.
   */
  @Override
  public void onLocationClick(View v, int position) {

    if (UserManager.getInstance().getUserInfo() == null || !UserInfoUtils.isValidUserToShow(UserManager.getInstance().getUserInfo().getState())) {
      DialogMessage.showDialogUserPermissions(getActivity());
      return;
    }
    ParseGeoPoint point = adapter.getPost(position).getLocation();
    MiBarrioActivityManager.startGoogleMapsActivity(getActivity(), point);
  }

  /**
   * Checks permission and then hands over to onSharePhotoClick, which checks again and starts the
   * share.
   */
  @Override
  public void onShareClick(View view, int position) {
    if (UserManager.getInstance().getUserInfo() == null || !UserInfoUtils.isValidUserToShow(UserManager.getInstance().getUserInfo().getState())) {
      DialogMessage.showDialogUserPermissions(getActivity());
      return;
    }

    onSharePhotoClick(position);
  }

  /**
   * Updates the post locally first. If it is not a favorite yet, the user is added to "favs",
   * favs_count rises by 1 (5 becomes 6) and the post is marked favorite; otherwise the reverse
   * happens with -1. A failed background save is retried with saveEventually, and statistics are
   * sent only after an immediate successful save.
   */
  @Override
  public void onFavoriteClick(View v, final int position) {
    LogD.d(TAG, "onFavoriteClick:" + position);
    try {
      if (UserManager.getInstance().getUserInfo() == null || !UserInfoUtils.isValidUserToShow(UserManager.getInstance().getUserInfo().getState())) {
        DialogMessage.showDialogUserPermissions(getActivity());
        return;
      }

      ParseRelation<ParseUser> relation = adapter.getPost(position).getRelation("favs");
      if (!adapter.getPost(position).isFavorite()) {
        relation.add(ParseUser.getCurrentUser());
        adapter.getPost(position).increment("favs_count", 1);
        adapter.getPost(position).setFavorite(true);
      } else {
        relation.remove(ParseUser.getCurrentUser());
        adapter.getPost(position).setFavorite(false);
        adapter.getPost(position).increment("favs_count", -1);
      }
      // The redrawn adapter item is one past the post index, so post 0 redraws item 1.
      adapter.updateItem(position + 1);
      adapter.getPost(position).saveInBackground(new SaveCallback() {
        @Override
        public void done(ParseException e) {

          if (e == null) {
            LogD.d(TAG, "Saved relation in background ");
            if (adapter != null && adapter.getItemCount() > 0) {
              UserPost post = adapter.getPost(position);
              StatisticsManager.getInstance().sendPostStatistics(post, "save");
            }
          } else {
            e.printStackTrace();
            adapter.getPost(position).saveEventually(new SaveCallback() {
              @Override
              public void done(ParseException e) {
                if (e == null) {
                  LogD.d(TAG, "Saved relation eventually");
                } else {
                  e.printStackTrace();
                }
              }
            });
          }
        }
      });


    } catch (Exception e) {
      e.printStackTrace();
    }


  }

  /**
   * Saving a post has no action on this screen.
   */
  @Override
  public void onSaveClick(View v, int position) {


  }

  /**
   * The flag passed to the context menu is true only for the author's own post, compared by
   * userinfo id without regard to case. The menu is anchored on the button's parent, which must be
   * a FrameLayout for the cast to succeed.
   */
  @Override
  public void onMoreClick(View v, int position) {

    if (UserManager.getInstance().getUserInfo() == null || !UserInfoUtils.isValidUserToShow(UserManager.getInstance().getUserInfo().getState())) {
      DialogMessage.showDialogUserPermissions(getActivity());
      return;
    }
    if (adapter.getPost(position).getUserInfo().getObjectId().equalsIgnoreCase(UserManager.getInstance().getUserInfo().getObjectId())) {
      // función borrar
      FeedContextMenuManager.getInstance().toggleContextMenuFromView((FrameLayout) v.getParent(), position, this, true);
    } else {
      FeedContextMenuManager.getInstance().toggleContextMenuFromView((FrameLayout) v.getParent(), position, this, false);
    }
  }

  /**
   * Opens the list of users who favorited the post, identified by its objectId.
   */
  @Override
  public void onUserFavoriteClick(View view, int position) {
    if (UserManager.getInstance().getUserInfo() == null || !UserInfoUtils.isValidUserToShow(UserManager.getInstance().getUserInfo().getState())) {
      DialogMessage.showDialogUserPermissions(getActivity());
      return;
    }

    LogD.d(TAG, " onUserFavoriteClick: " + position);
    String postId = adapter.getPost(position).getObjectId();
    MiBarrioActivityManager.startUsersFavorites(getActivity(), postId);
  }

  /**
   * Closes the context menu first. With no adapter, nothing is reported.
   */
  @Override
  public void onReportClick(int feedItem) {
    FeedContextMenuManager.getInstance().hideContextMenu();
    if(adapter!=null){
      UserPost userPost = adapter.getPost(feedItem);
      HomePostsPresenter.showReportDialog(getActivity(), userPost, null);
      
    }else{
      LogD.d(TAG, "adapter null");
    }

  }

  /**
   * A share that is still running is cancelled, so only the newest one completes. The task's onPre
   * and onPost drive the loading spinner.
   */
  @Override
  public void onSharePhotoClick(int feedItem) {
    if (UserManager.getInstance().getUserInfo() == null || !UserInfoUtils.isValidUserToShow(UserManager.getInstance().getUserInfo().getState())) {
      DialogMessage.showDialogUserPermissions(getActivity());
      return;
    }

    UserPost userPost = adapter.getPost(feedItem);

    if (shareTask != null) {
      shareTask.cancel(true);
    }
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


  }

  /**
   * Copy-link and cancel only close the context menu here.
   */
  @Override
  public void onCopyShareUrlClick(int feedItem) {
    FeedContextMenuManager.getInstance().hideContextMenu();

  }

  @Override
  public void onCancelClick(int feedItem) {
    FeedContextMenuManager.getInstance().hideContextMenu();

  }

  /**
   * Deletes after confirmation. On success the row at feedItem + 1 is removed at once and
   * refreshGroup reloads the posts and the header; a failure only shows a toast.
   */
  @Override
  public void onDeletePostClick(final int feedItem) {

    FeedContextMenuManager.getInstance().hideContextMenu();
    DialogDelete dialogDelete = new DialogDelete(getActivity());
    dialogDelete.show(getString(R.string.text_title_delete_post), getString(R.string.text_message_delete_post), new MaterialDialog.ButtonCallback() {
      @Override
      public void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        UserPost post = adapter.getPost(feedItem);
        post.deleteInBackground(new DeleteCallback() {
          @Override
          public void done(ParseException e) {
            // The user may have left the screen before the answer came.
            if (!isAdded()) return;
            if (e == null) {
              // A failure in the toast or the row removal is printed, and refreshGroup still runs
              // afterwards.
              try {
                Toast.makeText(getActivity(), getString(R.string.text_delete_post_ok), Toast.LENGTH_LONG).show();
                adapter.remove(feedItem + 1);
              } catch (Exception e1) {
                e1.printStackTrace();
              }
              refreshGroup();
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
   * A successful load replaces group with the server copy and redraws the header. Code CONNECTION_FAILED also
   * shows the connection dialog.
   */
  @Override
  public void onGroupLoaded(GroupEvent result) {
    // The spinner is hidden whatever the outcome.
    hideSwipeRefresh();
    LogD.d(TAG, "Grouploaded:" + result.isResult());
    if (result.isResult()) {
      group = result.getGroup();
      setHeaderData(group, true);
    } else {
      if (result.getException() != null) {
        showDialogDebug("Error code: " + result.getException().getCode(), result.getException().getMessage());
        if (result.getException().getCode() == ParseException.CONNECTION_FAILED) {
          showDialogConnectionError(callbackDialogErrorConnection);
        }
      }

    }
  }

  /**
   * The FAB serves two roles: edit for the owner and join for everyone else. The header button
   * opens the exit confirmation whatever its current label says.
   */
  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.fab_edit) {
      if (group.getOwner().getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
        MiBarrioActivityManager.startEditGroupData(getActivity(), group.getObjectId());
      } else {
        showAddGroupDialog();
      }
    } else if (v.getId() == R.id.btn_exit_group) {
      showExitGroupDialog();
    }
  }

  /**
   * Groups without automatic activation show an explanatory message and send a join request that
   * needs approval. With automatic activation the message is empty and the user is added directly.
   * Both calls pass this fragment as the callback.
   */
  private void showAddGroupDialog() {
    String content = "";
    if (!group.isAutomaticUserActivation()) {
      content = getString(R.string.text_content_join_group);
    }
    DialogMessage dialog = new DialogMessage(getActivity());
    dialog.show(getString(R.string.text_title_join_group), content, new MaterialDialog.ButtonCallback() {
      @Override
      public void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        if (!group.isAutomaticUserActivation()) {
          presenter.joinToGroupWithActivation(group, UserManager.getInstance().getUserInfo(), DetailGroupFragment.this);
        } else {
          presenter.addToGroupWithOutActivation(group, UserManager.getInstance().getUserInfo(), DetailGroupFragment.this);
        }
      }
    });
  }

  /**
   * A confirmed exit goes to the presenter with the current userinfo, and this fragment is passed
   * back as the callback.
   */
  private void showExitGroupDialog() {
    DialogMessage dialog = new DialogMessage(getActivity());
    dialog.show(getString(R.string.text_title_exit_group), "", new MaterialDialog.ButtonCallback() {
      @Override
      public void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        presenter.exitGroup(group, UserManager.getInstance().getUserInfo(), DetailGroupFragment.this);
      }
    });
  }

  /**
   * A null group without an exception shows a toast. Exceptions other than code CONNECTION_FAILED produce no
   * message.
   */
  @Override
  public void onJoinRequest(UserGroup result, ParseException exception) {
    hideLoading();
    if (exception == null) {
      group = result;

      if (group != null) {
        // A non-null result becomes group, and the posts and the header are reloaded for it.
        refreshGroup();
      } else {
        Toast.makeText(getActivity(), getString(R.string.text_error_not_possible_at_this_momment), Toast.LENGTH_LONG).show();
      }
    } else if (exception.getCode() == ParseException.CONNECTION_FAILED) {
      showDialogConnectionError(callbackDialogErrorConnection);
    }

  }

  /**
   * Unregisters the notification observer added in onResume and releases the presenter before the
   * base cleanup.
   */
  @Override
  public void onDestroy() {
    NotificationCenter.getInstance().removeObserver("sos_groups", this);
    if (presenter != null) {
      presenter.onDestroy();
    }
    super.onDestroy();

  }

  /**
   * group takes userGroup whether or not the exit succeeded. Success reloads the screen, and
   * failure shows a toast.
   */
  @Override
  public void onExitRequest(boolean result, UserGroup userGroup) {
    hideSwipeRefresh();
    group = userGroup;
    if (result) {
      refreshGroup();
    } else {
      Toast.makeText(getActivity(), getString(R.string.text_error_not_possible_at_this_momment), Toast.LENGTH_LONG).show();
    }

  }

  /**
   * Handles the user's join request for this group. Accepted shows the exit button and pending
   * shows the pending label. No request or a rejected one hides the FAB with the add icon ready
   * and checks membership again. A member who is not the owner then gets the exit button after 600
   * ms, the owner gets the edit FAB, and anyone else gets the join views. Exceptions are printed.
   */
  @Override
  public void onStateGroupLoaded(UserGroupRequest result) {
    LogD.d(TAG, "onStateGroupLoaded");
    hideSwipeRefresh();
    try {
      groupRequest = result;
      if (groupRequest != null) {
        // A returned request carries its group, which replaces the current one before the menu is
        // rebuilt.
        group = groupRequest.getGroup();
      }
      refreshMenu();
      // request state: STATE_PENDING pending, STATE_ACCEPTED accepted, STATE_REJECT invalid
      if (result == null || (result != null && result.getState() == UserGroupRequest.STATE_REJECT)) {
        fabEdit.setImageResource(R.drawable.ic_add_white_48dp);
        fabEdit.setVisibility(View.GONE);
        group.getUserinfos().getQuery().findInBackground(new FindCallback<Userinfo>() {
          @Override
          public void done(List<Userinfo> list, ParseException e) {
            LogD.d(TAG, "onStateGroupLoaded done");
            if (e == null) {
              boolean join = false;
              if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                  if (list.get(i).getUser().getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                    join = true;
                  }
                }
              }
              if (join) {
                if (!group.getOwner().getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                  ThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                      showExitViews();
                    }
                  }, 600);
                }
              } else {
                if (group.getOwner().getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                  fabEdit.setImageResource(R.drawable.ic_edit_white_48dp);
                  showFabButton();
                } else {
                  showJoinViews();
                }
              }
            } else {
              e.printStackTrace();
            }
          }
        });

      } else if (result.getState() == UserGroupRequest.STATE_ACCEPTED) {
        showExitViews();
      } else if (result.getState() == UserGroupRequest.STATE_PENDING) {
        showPendingRequestViews();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Makes onCreateOptionsMenu run again, so the menu reflects the updated group.
   */
  private void refreshMenu() {
    getActivity().invalidateOptionsMenu();
  }

  /**
   * Runs on the UI thread through ThreadUtils. Only an AtomicNotification whose type is
   * "User_group_requests" reloads the group. A null or empty type is logged as an error, and any
   * other data is logged with toString.
   */
  @Override
  public void update(Observable observable, final Object data) {
    LogD.d(TAG, "update");
    ThreadUtils.runOnUIThread(new Runnable() {
      @Override
      public void run() {
        if (data instanceof AtomicNotification) {
          String type = ((AtomicNotification) data).getData().type;
          if (type == null || type.equals("")) {
            LogD.e(TAG, "notification TYPE  null");
          } else {
            LogD.d(TAG, "AtomicNotification: TYPE: " + type);
            if (type.equals("User_group_requests")) {
              refreshGroup();
            }
          }


        } else {
          LogD.d(TAG, data.toString());
        }
      }
    });
  }

  /**
   * Opens the post's video URL in the default video intent. Any exception, such as one from a post
   * without a video, is printed and ignored.
   */
  @Override
  public void onPlayVideoClick(View view, int position) {
    LogD.d(TAG, " onPlayVideoClick: " + position);
    try {
      if (UserManager.getInstance().getUserInfo() == null || !UserInfoUtils.isValidUserToShow(UserManager.getInstance().getUserInfo().getState())) {
        DialogMessage.showDialogUserPermissions(getActivity());
        return;
      }
      UserPost post = adapter.getPost(position);
      MiBarrioActivityManager.startDefaultVideoIntent(getActivity(), post.getVideo().getUrl());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Opens the author's profile and passes the post's anonymous flag along. A null post is ignored.
   */
  @Override
  public void onUserClick(UserPost post, int pos) {
    LogD.e(TAG, "onUserClick: " + pos);
    if (post != null) {
      OnClickUserProfileListener.onClickUserConteiner(getActivity(), post.getUserInfo(), post.isAnonymous());
    }
  }
}
