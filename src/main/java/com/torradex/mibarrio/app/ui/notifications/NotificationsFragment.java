package com.torradex.mibarrio.app.ui.notifications;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torradex.android.callback.StateGroupCallback;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.Notification;
import com.torradex.android.data.model.parse.UserGroup;
import com.torradex.android.data.model.parse.UserGroupRequest;
import com.torradex.android.data.model.parse.UsersRelation;
import com.torradex.android.events.NotificationsEvent;
import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.android.utils.proxy.UserinfoParseProxyObject;
import com.torradex.android.views.NotificationsView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.NotificationsUltimateMultipleTypeAdapter;
import com.torradex.mibarrio.app.common.binders.NotificationChatBinder;
import com.torradex.mibarrio.app.common.binders.NotificationContactRequestBinder;
import com.torradex.mibarrio.app.common.binders.NotificationGroupRequestBinder;
import com.torradex.mibarrio.app.common.binders.NotificationPromoBinder;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.managers.contextmenu.FeedContextMenuManager;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.ui.contacts.BaseContactFragment;
import com.torradex.mibarrio.app.ui.contacts.ContactsPagerActivity;
import com.torradex.mibarrio.app.ui.contacts.ContactsTabPagerActivity;
import com.torradex.mibarrio.app.ui.home.HomeActivity;
import com.marshalchen.ultimaterecyclerview.ObservableScrollState;
import com.marshalchen.ultimaterecyclerview.ObservableScrollViewCallbacks;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.orhanobut.hawk.Hawk;
import com.parse.DeleteCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

public class NotificationsFragment extends BaseContactFragment implements NotificationsView,
        NotificationContactRequestBinder.NotificationContactRequestItemListener,
        NotificationPromoBinder.NotificationPromoItemListener,
        NotificationGroupRequestBinder.NotificationGroupItemListener,
NotificationChatBinder.NotificationChatResponseItemListener{
    private static final String TAG = NotificationsFragment.class.getSimpleName();
    @Bind(R.id.ultimate_recycler_view)
    @Nullable
    UltimateRecyclerView ultimateRecyclerView;

    @Bind(R.id.conteiner_emptyview)
    @Nullable
    RelativeLayout mConteinerEmptyview;

    private LinearLayoutManager linearLayoutManager;
    private NotificationsPresenter presenter;
    private NotificationsUltimateMultipleTypeAdapter adapter;
    private Activity activity;

    public void NotificationsFragment() {
    }

    // ----------------------------------
    //Factory
    // ----------------------------------
    public static NotificationsFragment newInstance() {
        return new NotificationsFragment();
    }

    // ----------------------------------
    //Life cycle
    // ----------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter == null) {
            presenter = new NotificationsPresenter(getActivity(), NotificationsFragment.this);
        }
    }

    /**
     * Inflate the layout for this fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = getActivity().getLayoutInflater()
                .inflate(R.layout.fragment_notifications, container, false);

        // Bind views
        ButterKnife.bind(this, view);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        ultimateRecyclerView.setLayoutManager(linearLayoutManager);
        ultimateRecyclerView.enableDefaultSwipeRefresh(true);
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
        ultimateRecyclerView.setDefaultSwipeToRefreshColorScheme(R.color.accent_dark,
                R.color.secondary_dark_accent_default,
                R.color.accent_dark,
                R.color.secondary_dark_accent_default);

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
                        ultimateRecyclerView.showToolbar((((ContactsPagerActivity) getActivity()).getToolbar()), ultimateRecyclerView, ((ContactsPagerActivity) getActivity()).getScreenHeight());
                        ultimateRecyclerView.showFloatingActionMenu();
                        FeedContextMenuManager.getInstance().hideContextMenu();
                    } else if (getActivity() instanceof ContactsTabPagerActivity) {
                        ultimateRecyclerView.showToolbar(((ContactsTabPagerActivity) getActivity()).getToolbar(), ultimateRecyclerView, ((ContactsTabPagerActivity) getActivity()).getScreenHeight());
                        ultimateRecyclerView.showFloatingActionMenu();
                        FeedContextMenuManager.getInstance().hideContextMenu();
                    }
                } else if (observableScrollState == ObservableScrollState.UP) {
                    if (getActivity() instanceof ContactsPagerActivity) {
                        ultimateRecyclerView.hideToolbar((((ContactsPagerActivity) getActivity()).getToolbar()), ultimateRecyclerView, ((ContactsPagerActivity) getActivity()).getScreenHeight());
                        ultimateRecyclerView.hideFloatingActionMenu();
                        FeedContextMenuManager.getInstance().hideContextMenu();
                    } else if (getActivity() instanceof ContactsTabPagerActivity) {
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
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                onRefreshData();
            }
        }, 600);
    }


    private void loadData() {
        if (presenter == null) {
            presenter = new NotificationsPresenter(getActivity(), NotificationsFragment.this);
        }
        presenter.getNotifications(false, NotificationsFragment.this);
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

    // ----------------------------------
    //Utils
    // ----------------------------------
    @Override
    public void onHideLoading() {
    }

    @Override
    public void onLoading() {
    }

    public void onRefreshData() {
        loadData();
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

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @OnClick({R.id.imb_clear_notifications})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imb_clear_notifications:
                clearNotifications();
                break;
        }
    }

    private void clearNotifications() {
        try {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (!adapter.getItem(i).isReaded()) {
                    adapter.getItem(i).setReaded(true);
                    adapter.getItem(i).saveInBackground();
                }
            }
            adapter.notifyDataSetChanged();
            updateMenu(0);
            closeNotificationFragment();
        } catch (Exception clearNotificationException) {
            clearNotificationException.printStackTrace();
        }
    }

    private void closeNotificationFragment() {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).toogleDrawerNotifications();
        }
    }

    private void initAdapter(List<Notification> results, int type) {
        adapter = new NotificationsUltimateMultipleTypeAdapter(getActivity(), results);
        adapter.setContactRequestNotificationClick(this);
        adapter.setChatRequestNotificationClick(this);
        adapter.setPromoNotificationClick(this);
        adapter.setGroupRequestNotificationClick(this);

        if (ultimateRecyclerView != null) {
            ultimateRecyclerView.setAdapter(adapter);
        } else {
            ToastD.showText("ultimateRecyclerView Null");
        }
        Hawk.put("num_contacts_unread", 0);
    }

    // ----------------------------------
    //Event
    // ----------------------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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

    @Override
    public void onNotificationsLoaded(NotificationsEvent result) {
        hideSwipeRefresh();
        hideLoading();
        if (result.getNotifications() != null && result.getNotifications().size() > 0) {
            initAdapter(result.getNotifications(), 1);
            if (mConteinerEmptyview != null) {
                mConteinerEmptyview.setVisibility(View.GONE);
            }
        } else {
            initAdapter(new ArrayList<Notification>(), 1);
            if (mConteinerEmptyview != null) {
                mConteinerEmptyview.setVisibility(View.VISIBLE);
            }
            if (ultimateRecyclerView != null) {
                ultimateRecyclerView.showEmptyView();
            }
        }
        updateNotificationsMenuIcon(result.getNotifications());
    }

    private void updateNotificationsMenuIcon(List<Notification> notifications) {
        int numNotificationsUnread = 0;
        if (notifications != null)
            for (int i = 0; i < notifications.size(); i++) {
                if (notifications.get(i) != null && !notifications.get(i).isReaded()) {
                    numNotificationsUnread++;
                }
            }
        updateMenu(numNotificationsUnread);
    }


    public void updateMenu(int size) {
        if (getActivity() instanceof HomeActivity) {
            if (activity != null)
                ((HomeActivity) activity).updateNotifications(size);
            else
                LogD.d(TAG, "activity null");
        }
    }

    //-------------------------------------------------------------------------
    // Implement OnclickNotification
    //-------------------------------------------------------------------------
    @Override
    public void onClickItem(Notification notification, int position) {
        LogD.d(TAG, "position: " + position);
        if (notification != null) {
            // Promo notification
            if (notification.getType() == 6) {
                presenter.saveReadedNotification(notification, new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {
                            // Cargar notificaciones
                            onRefreshData();
                        } else {
                            e.printStackTrace();
                        }
                    }
                });
                MiBarrioActivityManager.goToDetailPromo(getActivity(), notification.getPromo().getObjectId(), false);
            }

            // Chat notification
            if (notification.getType() == 5) {
                presenter.saveReadedNotification(notification, new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {
                            // Cargar notificaciones
                            onRefreshData();
                        } else {
                            e.printStackTrace();
                        }
                    }
                });
                MiBarrioActivityManager.goToChatSection(getActivity(), notification.getChat().getObjectId(), new UserinfoParseProxyObject(notification.getChat().getSender()));
                notification.deleteInBackground();
            }
        } else {
            LogD.d(TAG, "Notification null");
        }
    }

    @Override
    public void onClickImageItem(Notification notification, int position) {
        if (notification != null) {
            if (notification.getSenderUserinfo().isDataAvailable()) {
                UserinfoParseProxyObject userinfoParseProxyObject = new UserinfoParseProxyObject(notification.getSenderUserinfo());
                MiBarrioActivityManager.goToProfileUserInfo(getActivity(), userinfoParseProxyObject, false);
            } else {
                notification.getSenderUserinfo().fetchIfNeededInBackground(new GetCallback<Userinfo>() {
                    @Override
                    public void done(Userinfo parseObject, ParseException e) {
                        if (e == null) {
                            UserinfoParseProxyObject userinfoParseProxyObject = new UserinfoParseProxyObject(parseObject);
                            MiBarrioActivityManager.goToProfileUserInfo(getActivity(), userinfoParseProxyObject, false);
                        } else {
                            showErrorOnClick(e);
                        }
                    }
                });
            }
        }
    }

    private void showErrorOnClick(ParseException e) {
        if (isAdded()) {
            Toast.makeText(getActivity(), getString(R.string.not_posible_load_at_this_moment), Toast.LENGTH_LONG).show();
        }
        e.printStackTrace();
    }

    @Override
    public void onClickCancel(final Notification notification, final int position) {
        try {
            notification.setReaded(true);
            UsersRelation relation = notification.getRelation();
            if (relation != null) {
                // Mark the relation as rejected
                relation.setState(2);
                relation.deleteInBackground(new DeleteCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {
                            LogD.d(TAG, "Relation deleted!!");
                            notification.deleteInBackground(new DeleteCallback() {
                                @Override
                                public void done(ParseException e) {
                                    if (e == null) {
                                        LogD.d(TAG, "Notification deleted!!");
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                notification.deleteInBackground();
            }
            adapter.remove(notification);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickOk(final Notification notification, final int position) {
        try {
            notification.setReaded(true);
            final UsersRelation relation = notification.getRelation();
            // Mark the relation as accepted
            if (relation != null)
                relation.setState(1);
            if (relation != null)
                UserManager.getInstance().saveNotificacionRelation(notification, relation, 1, new UserManager.OnAcceptContactRequest() {
                    @Override
                    public void onAccept() {
                        notification.deleteInBackground(new DeleteCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    LogD.d(TAG, "Deleted notification!!!");
                                }
                            }
                        });
                    }
                });
            else if (notification != null) {
                notification.deleteInBackground(new DeleteCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {
                            LogD.d(TAG, "Deleted notification!!!");
                        }
                    }
                });
            } else {
                LogD.d(TAG, "Notification null!!");
            }

            adapter.remove(notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickDeclineRequest(final Notification notification, final int position) {
        // Group request notification
        if (notification != null && notification.getType() == 3) {
            presenter.getGroupRequest(notification.getGroup(), notification.getSenderUserinfo(), new StateGroupCallback() {
                @Override
                public void onStateGroupLoaded(UserGroupRequest result) {
                    if (result != null) {
                        result.deleteInBackground(new DeleteCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null)
                                    LogD.d(TAG, "Request deleted!!");
                            }
                        });
                    } else {
                        LogD.d(TAG, "Request NULL!!");
                    }
                    notification.deleteInBackground(new DeleteCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                LogD.d(TAG, "Delete notification!!");
                            }
                        }
                    });
                }
            });
            adapter.remove(notification);
        }
    }

    @Override
    public void onClickAcceptRequest(final Notification notification, int position) {
        // Group request notification
        if (notification != null && notification.getType() == 3) {
            if (notification.getSenderUserinfo() != null) {
                notification.getGroup().fetchIfNeededInBackground(new GetCallback<UserGroup>() {
                    @Override
                    public void done(UserGroup result, ParseException e) {
                        if (result != null) {
                            result.getUserinfos().add(notification.getSenderUserinfo());
                            result.increment("participants_count");
                            result.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    if (e == null) {
                                        LogD.d(TAG, "Group saved with +1 parseUser");
                                        notification.deleteInBackground(new DeleteCallback() {
                                            @Override
                                            public void done(ParseException e) {
                                                LogD.d(TAG, "Request deleted");
                                            }
                                        });
                                    } else {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            e.printStackTrace();
                        }
                    }
                });

            }
            adapter.remove(notification);
            int numNotificationsUnread = 0;
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (adapter.getItem(i) != null && !adapter.getItem(i).isReaded()) {
                    numNotificationsUnread++;
                }
            }
            updateMenu(numNotificationsUnread);
        }
    }

}
