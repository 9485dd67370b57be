/*
 * Shows either the user's contacts or pending contact requests in a swipe-to-refresh list, picked
 * by the "contact_section" argument. Loads go through ContactsPresenter, whose results return via
 * onContactsLoaded or onRequestLoaded, which stop the spinner and build a fresh adapter. Loads run
 * 600 ms after view creation, on swipe, after a successful accept save and after a detail screen
 * returns RESULT_OK. Accepting a request saves it with state 1 and then updates or creates the
 * reverse relation; scroll gestures show or hide the host activity's toolbar and floating menu.
 */
package com.torradex.mibarrio.app.ui.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.callback.ContactLoadedRequestCallback;
import com.torradex.android.callback.ContactsLoadedCallback;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.UsersRelation;
import com.torradex.android.events.ContactsRelationEvent;
import com.torradex.android.events.ContactsRequestRelationEvent;
import com.torradex.android.managers.ContactsRelationsManager;
import com.torradex.android.presenters.ContactsPresenter;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.android.utils.proxy.UserinfoParseProxyObject;
import com.torradex.android.views.ContactsView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.ContactsUltimateAdapter;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.managers.contextmenu.FeedContextMenuManager;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.data.managers.ContactsManager;
import com.marshalchen.ultimaterecyclerview.ObservableScrollState;
import com.marshalchen.ultimaterecyclerview.ObservableScrollViewCallbacks;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.orhanobut.hawk.Hawk;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.List;

public class FriendsRequestRecyclerViewFragment extends BaseContactFragment
        implements ContactsView,
        ContactsUltimateAdapter.ContactItemListener, ContactsLoadedCallback, ContactLoadedRequestCallback {

    private static final String TAG = FriendsRequestRecyclerViewFragment.class.getSimpleName();
    /**
     * Created in onCreate with the activity and this fragment as its view; loadData recreates it
     * if it is still null.
     */
    private ContactsPresenter presenter;
    /**
     * Which list to show; read from the arguments in onCreate and stays 0 when there are none.
     * Besides picking the load, it decides whether image taps open the sender or the receiver.
     */
    private int section;

    /**
     * Set by the ViewBinder; the delayed runnables check it for null before touching it.
     */
    @Nullable
    @Bind(R.id.ultimate_recycler_view)
    UltimateRecyclerView ultimateRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Last loaded contact list; onClickContactItem looks rows up by position in this list.
     */
    private List<UsersRelation> contacts;
    /**
     * Last loaded request list; onClickAcceptButton indexes it with the adapter position, and its
     * size becomes the notification count.
     */
    private List<UsersRelation> requestRelations;
    /**
     * Replaced with a new instance on every load and used by the accept button to read and redraw
     * rows.
     */
    private ContactsUltimateAdapter adapter;

    /**
     * Kept from onAttach; the accept flow and the notification update cast it to
     * ContactsTabPagerActivity.
     */
    private Activity activity;

    public void FriendsRequestRecyclerViewFragment() {
    }

    /**
     * Stores the section under "contact_section", the same key onCreate reads back.
     */
    public static FriendsRequestRecyclerViewFragment newInstance(int section) {
        FriendsRequestRecyclerViewFragment f = new FriendsRequestRecyclerViewFragment();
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
        // Without arguments the section keeps its default of 0.
        if (b != null) {
            section = b.getInt("contact_section");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment hands the view back and the container
        // attaches it.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_ultimate_recyclerview_friends_request, container, false);
        // Binding must come before the next lines, which dereference ultimateRecyclerView.
        ButterKnife.bind(this, view);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        ultimateRecyclerView.setLayoutManager(linearLayoutManager);

        ultimateRecyclerView.enableDefaultSwipeRefresh(true);
        ultimateRecyclerView.setDefaultSwipeToRefreshColorScheme(R.color.accent, R.color.secondary_accent_default, R.color.accent, R.color.secondary_accent_default);
        // A pull-to-refresh schedules onRefreshData 100 ms later on the UI thread instead of
        // loading inside the listener.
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

        ultimateRecyclerView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int i, boolean b, boolean b1) {

            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onUpOrCancelMotionEvent(ObservableScrollState observableScrollState) {

                // A DOWN gesture shows the toolbar and floating menu, an UP gesture hides them,
                // and both close the feed context menu; the toolbar and screen height come from
                // whichever of the two pager activities hosts the fragment, and any other host
                // gets no change.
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
                                ultimateRecyclerView,
                                ((ContactsTabPagerActivity) getActivity()).getScreenHeight());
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

        // The first load waits 600 ms after the view exists rather than starting inside
        // onViewCreated.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefreshData();
            }
        }, 600);

    }

    /**
     * Starts an asynchronous load for the current section; results come back through
     * onContactLoaded or onRequestContactLoaded, since this fragment is passed as the callback.
     */
    private void loadData() {
        if (presenter == null) {
            presenter = new ContactsPresenter(getActivity(), this);
        }

        // A section value matching neither constant loads nothing, and no callback then hides the
        // spinner.
        if (section == SECTION_CONTACTS) {
            presenter.loadContacts(this);
        } else if (section == SECTION_CONTACT_REQUEST) {
            presenter.loadUserContactRequests(this);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onHideLoading() {
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Starts a load and shows the spinner; the load callbacks hide it again. Both toggles are
     * posted with the same 100 ms delay, so a hide requested after a show also runs after it.
     */
    public void onRefreshData() {
        loadData();
        showSwipeRefresh();
    }

    /**
     * The null check covers a post that fires when the optional view was not bound.
     */
    private void showSwipeRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                if (ultimateRecyclerView != null) {
                    ultimateRecyclerView.setRefreshing(true);
                }
            }
        }, 100);
    }

    private void hideSwipeRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                if (ultimateRecyclerView != null) {
                    ultimateRecyclerView.setRefreshing(false);
                }
            }
        }, 100);
    }

    @Override
    public void onContactsLoaded(ContactsRelationEvent result) {
        // Results arrive asynchronously, so the spinner is hidden here rather than after the load
        // call.
        hideSwipeRefresh();
        hideLoading();
        // Kept so item taps can look up the row by position.
        contacts = result.getContacts();
        // SECTION_CONTACT_TYPE tells the adapter these rows are contacts. Requests use SECTION_REQUEST_TYPE.
        initAdapterContacts(contacts, ContactsUltimateAdapter.SECTION_CONTACT_TYPE);
    }

    /**
     * Keeps the host activity for refreshContacts and the notification count.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onRequestLoaded(ContactsRequestRelationEvent event) {
        hideSwipeRefresh();
        hideLoading();
        requestRelations = event.getRelationRequestContacts();
        initAdapterContacts(requestRelations, ContactsUltimateAdapter.SECTION_REQUEST_TYPE);
        // Only a ContactsTabPagerActivity host gets a badge count, equal to the number of loaded
        // requests; for example, three pending requests call updateNotifications(3).
        if (getActivity() instanceof ContactsTabPagerActivity) {
            if (activity != null) {
                ((ContactsTabPagerActivity) activity).updateNotifications(requestRelations.size());
            } else {
                LogD.d(TAG, "activity null");
            }
        }
    }

    /**
     * Builds a new adapter for the given rows and row type, registers this fragment for its clicks
     * and installs it in the list.
     */
    private void initAdapterContacts(final List<UsersRelation> contacts, int type) {
        adapter = new ContactsUltimateAdapter(getActivity(), contacts, type);
        adapter.setOnClickListener(this);
        if (ultimateRecyclerView != null) {
            ultimateRecyclerView.setAdapter(adapter);
        } else {
            ToastD.showText("ultimateRecyclerView Null");
        }
        // Each completed load resets the stored "num_contacts_unread" counter to 0 in Hawk,
        // whichever section was loaded.
        Hawk.put("num_contacts_unread", 0);
    }

    @Override
    public void onContactsDeleted(boolean result) {

    }


    /**
     * Opens ContactDetailActivity for the tapped row of the contacts list; any exception, such as
     * an index outside the list, is caught and printed.
     */
    @Override
    public void onClickContactItem(int position) {
        try {
            LogD.d(TAG, "Position: " + position);

            UsersRelation relation = contacts.get(position);
            // The selection is stored before the null check, so a null row is stored as the
            // selection too.
            ContactsRelationsManager.getInstance().setSelectedRelation(relation);
            if (relation != null) {

                Intent intent = new Intent(getActivity(), ContactDetailActivity.class);
                intent.putExtra("isRelation", true);
                // The relation's custom name is copied onto the receiver before ContactsManager
                // stores that receiver.
                relation.getReceiver().setCustomName(relation.getCustomName());
                ContactsManager.getInstance().setReceiver(relation.getReceiver());
                // onActivityResult does not check this request code; any RESULT_OK triggers a
                // reload.
                startActivityForResult(intent, 9236);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickContactImage(UsersRelation relation, int position) {
        // A null relation is ignored silently; a null user shows an error toast instead.
        if (relation != null) {
            // A request row shows its sender, a contact row its receiver.
            Userinfo userinfo = section == SECTION_CONTACT_REQUEST ? relation.getSender() : relation.getReceiver();
            if (userinfo != null) {
                UserinfoParseProxyObject ppo = new UserinfoParseProxyObject(userinfo);
                // The last argument flags whether the profile is opened from the request list.
                MiBarrioActivityManager.goToProfileUserInfo(getActivity(), ppo, section == SECTION_CONTACT_REQUEST);
            } else {
                ToastD.showText(getActivity().getString(R.string.error_user_null));
            }
        }
    }

    /**
     * Accepts the request at a position in two steps: it first sets state 1 on the adapter row and
     * redraws it, scheduling a host refresh 1000 ms later, then saves the matching entry of
     * requestRelations with state 1 and makes sure the reverse relation is accepted too. The same
     * position is used for both lookups.
     */
    @Override
    public void onClickAcceptButton(int position) {
        LogD.d(TAG, "onClickAcceptButton: " + position);

        if (adapter.getItem(position) != null) {
            adapter.getItem(position).setState(1);
            adapter.notifyItemChanged(position);

            ThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    refreshContacts();
                }
            }, 1000);

        } else {
            LogD.e(TAG, "Item null");
        }
        // This step runs even when the adapter row was null.
        final UsersRelation relation = requestRelations.get(position);
        if (relation != null) {
            relation.setState(1);
            // If the immediate save fails, saveEventually queues the same change to be retried by
            // Parse later; only the immediate success reloads the list.
            relation.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        LogD.d(TAG, "Request accept!!");
                        onRefreshData();
                    } else {
                        e.printStackTrace();
                        relation.saveEventually(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    LogD.d(TAG, "Request accept!!");
                                } else {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });

            // Look up the reverse relation so both sides end up accepted
            ParseQuery<UsersRelation> relationParseQuery = ParseQuery.getQuery(UsersRelation.class);
            // Swapping the parties finds the reverse row: for a request with sender A and receiver
            // B, the query asks for sender B and receiver A.
            relationParseQuery.whereEqualTo("receiver", relation.getSender());
            relationParseQuery.whereEqualTo("sender", relation.getReceiver());
            // Any error here, including Parse's error for no match, falls through to creating a
            // new reverse relation.
            relationParseQuery.getFirstInBackground(new GetCallback<UsersRelation>() {
                @Override
                public void done(final UsersRelation usersRelation, ParseException e) {
                    if (e == null) {
                        LogD.d(TAG, "Relation found!! Change state to accept");
                        // An existing reverse relation is accepted with the same
                        // save-then-saveEventually fallback, reloading on immediate success.
                        usersRelation.setState(1);
                        usersRelation.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    LogD.d(TAG, "Relation found Request accept!!");
                                    onRefreshData();
                                } else {
                                    e.printStackTrace();
                                    usersRelation.saveEventually(new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            if (e == null) {
                                                LogD.d(TAG, "Relation foundRequest accept!!");
                                            } else {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        LogD.d(TAG, "Relation other not found!! create new relation");
                        // The new reverse relation copies the channel when there is one and the
                        // menu category, swaps sender and receiver, and names the contact after
                        // the original sender.
                        final UsersRelation otherRelation = new UsersRelation();
                        if (relation.getChannel() != null) {
                            otherRelation.setChannel(relation.getChannel());
                        }
                        otherRelation.setMenuCategory(relation.getMenuCategory());
                        otherRelation.setReceiver(relation.getSender());
                        otherRelation.setSender(relation.getReceiver());
                        otherRelation.setCustomName(relation.getSender().getName());
                        // The state copied here is already 1, set on the request above before
                        // saving.
                        otherRelation.setState(relation.getState());

                        otherRelation.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    LogD.d(TAG, "New other relation Request accept!!");
                                } else {
                                    e.printStackTrace();
                                    otherRelation.saveEventually(new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            if (e == null) {
                                                LogD.d(TAG, "New other relation Request accept!!");
                                            } else {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });

        } else {
            LogD.e(TAG, "relation null");
        }
    }

    /**
     * Asks the host, cast to ContactsTabPagerActivity, to reload its contacts; nothing happens
     * before onAttach has stored an activity.
     */
    private void refreshContacts() {
        if (activity != null) {
            ((ContactsTabPagerActivity) activity).refreshContacts();
        }
    }

    /**
     * Callback-interface entry point that routes to the same handling as onContactsLoaded.
     */
    @Override
    public void onContactLoaded(ContactsRelationEvent result) {
        onContactsLoaded(result);
    }

    /**
     * Same routing for request results, into onRequestLoaded.
     */
    @Override
    public void onRequestContactLoaded(ContactsRequestRelationEvent result) {
        onRequestLoaded(result);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            LogD.d(TAG, "onActivityResult OK");
            // Any request code with RESULT_OK reloads after 300 ms; other result codes leave the
            // list as is.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRefreshData();
                }
            }, 300);
        }
    }
}
