/*
 * Shows the signed-in user's chats in a pull-to-refresh list and lets the user open or delete one.
 * Chats come from the ChatsManager cache or from ChatPresenter, which answers through the ChatView
 * callbacks; onChatsLoaded then fills ChatsAdapter. Deleting takes several steps: a long press
 * opens a confirm dialog, and confirming asks the presenter for all messages. onAllMessagesLoad
 * then asks again if there are any messages, or deletes at once. onChatDeleted reloads the list.
 * The fragment also observes the "sos_chat" notification to redraw rows, and allows
 * swipe-to-refresh only while the home app bar is fully expanded.
 */
package com.torradex.mibarrio.app.ui.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.Chat;
import com.torradex.android.data.model.parse.Message;
import com.torradex.android.events.ChatEvent;
import com.torradex.android.events.ChatEventDeleteChat;
import com.torradex.android.events.ChatEventGetAllMessage;
import com.torradex.android.managers.ChatsManager;
import com.torradex.android.managers.UserManager;
import com.torradex.android.presenters.ChatPresenter;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.android.utils.proxy.UserinfoParseProxyObject;
import com.torradex.android.utils.user.UserInfoUtils;
import com.torradex.android.views.ChatView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.ChatsAdapter;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.ui.dialog.DialogDelete;
import com.torradex.mibarrio.app.ui.home.HomeActivity;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.orhanobut.hawk.Hawk;
import com.parse.ParseException;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as the presenter's ChatView, as the adapter's click and long-click listener, as the list's
 * refresh listener, as a notification Observer and as an app bar offset listener.
 */
public class MessagesFragment extends Fragment
        implements
        SwipeRefreshLayout.OnRefreshListener, ChatView, ChatsAdapter.OnClickChatListener, ChatsAdapter.OnLongClickChatListener, Observer, AppBarLayout.OnOffsetChangedListener {

    private static final String TAG = MessagesFragment.class.getSimpleName();

    /**
     * Created in setupChats during onCreateView; callbacks that touch it before then would find it
     * null.
     */
    private ChatsAdapter chatsAdapter;

    /**
     * Written by the generated ViewBinder, so these fields stay package-visible; they are null
     * until binding and after unbind.
     */
    @Nullable
    @Bind(R.id.contentRoot)
    LinearLayout contentRoot;

    @Nullable
    @Bind(R.id.messagesRecyclerView)
    SuperRecyclerView recyclerView;

    public static final String ARG_DRAWING_START_LOCATION = "arg_drawing_start_location";

    private int drawingStartLocation;

    /**
     * Created in onCreate with this fragment as its view, so it exists before onCreateView needs
     * it.
     */
    ChatPresenter presenter;

    /**
     * Set only by a long press and passed on to the delete dialog.
     */
    private Chat chatSelected;

    // Chat whose messages were requested for deletion; the delete flow spans async callbacks.
    private Chat chatPendingDelete;

    public static MessagesFragment newInstance() {
        return new MessagesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogD.e(TAG, "onCreate");
        presenter = new ChatPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_messages, container, false);
        // Binding must come first, because setupChats dereferences recyclerView straight away.
        ButterKnife.bind(this, view);
        setupChats();
        // Runs after setupChats because the cached path calls onChatsLoaded, which needs
        // chatsAdapter.
        initChats();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogD.d(TAG, "onViewCreated");
        // The unread counter defaults to 0. For example, a stored count of 2 triggers another
        // load, which can follow one that initChats already requested.
        int count = Hawk.get("all_messages_unread_count", 0);
        if (count >= 1) {
            onRefresh();
        }
    }

    private void initChats() {
        // A null or empty cache asks the presenter for chats; otherwise the cached list is shown
        // without a presenter call.
        if (ChatsManager.getInstance().getChats() == null || ChatsManager.getInstance().getChats().size() == 0) {
            onRefresh();
        } else {
            onChatsLoaded(ChatsManager.getInstance().getChats());
        }
    }

    private void initLoadedChats() {
        presenter.loadChatsFromBBDD(UserManager.getInstance().getUserInfo());
    }

    private void loadPreferencesChat() {
    }

    private void setupChats() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRefreshListener(this);
        recyclerView.setRefreshingColorResources(R.color.secondary_accent_default,
                R.color.grey_400,
                R.color.secondary_accent_default,
                R.color.grey_400);
        chatsAdapter = new ChatsAdapter(getActivity());
        chatsAdapter.setOnClickListener(this);
        chatsAdapter.setOnLongClickListener(this);
        recyclerView.setAdapter(chatsAdapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Once the user starts dragging, adapter animations are locked; onChatsLoaded unlocks them
        // when new data arrives.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    chatsAdapter.setAnimationsLocked(true);
                }
            }
        });
    }

    private void animateContent() {
        recyclerView.animate().translationY(0.0f)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(200)
                .start();
    }

    @Override
    public void onDestroy() {
        // Unregisters the observer that onResume adds.
        NotificationCenter.getInstance().removeObserver("sos_chat", this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogD.e(TAG, "onResume");
        // Added on every resume, so updates are received while the fragment is in the foreground.
        NotificationCenter.getInstance().addObserver("sos_chat", this);
        presenter.onResume();
        // Only HomeActivity exposes the app bar, so other hosts never change the swipe-to-refresh
        // enabled state; onPause removes the listener again.
        if(getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).getAppBarLayout().addOnOffsetChangedListener(this);
        }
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
    public void onRefresh() {
        // Results arrive later through the ChatView callbacks, such as onChatsLoaded or
        // onErrorLoadChats.
        presenter.loadChats(UserManager.getInstance().getUserInfo());
    }

    @Override
    public void onChatLoaded(ChatEvent result) {

    }

    @Override
    public void onErrorLoadChat(ParseException exception) {

    }

    @Override
    public void onErrorSaveChat(ParseException exception) {

    }

    @Override
    public void onChatSaved(boolean result) {

    }

    @Override
    public void onErrorLoadChats(ParseException exception) {
        LogD.d(TAG, "onErrorLoadChats: " + exception.getMessage());
        // A failed load reveals the list's empty view rather than keeping the old rows hidden.
        recyclerView.getEmptyView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onChatsLoaded(List<Chat> chats) {
        LogD.d(TAG, "onChatsLoaded: " + chats.size());
        chatsAdapter.setData(chats);
        chatsAdapter.setAnimationsLocked(false);
        chatsAdapter.setDelayEnterAnimation(false);
        // Scroll distance is the height of the SuperRecyclerView's first child times the item
        // count: a first child of 80 px and 10 chats scrolls by 800 px. This needs that child to
        // exist.
        recyclerView.getRecyclerView().smoothScrollBy(0,
                recyclerView.getChildAt(0).getHeight() * chatsAdapter.getItemCount());
    }

    @Override
    public void onMessagesLoaded(List<Message> messages) {

    }

    @Override
    public void onErrorLoadMessages(ParseException exception) {

    }

    @Override
    public void onMessageSent(boolean result) {

    }

    @Override
    public void onErrorSendMessage(ParseException exception) {

    }

    @Override
    public void onHideLoading() {
        // Spinner changes are posted with ThreadUtils.runOnUIThread so they run on the UI thread
        // whatever thread calls back.
        recyclerView.showRecycler();
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                recyclerView.getSwipeToRefresh().setRefreshing(false);
            }
        });
    }

    @Override
    public void onLoading() {
        // Skipped when no view is bound, so no spinner update is posted.
        if (recyclerView != null) {
            ThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getSwipeToRefresh().setRefreshing(true);
                }
            });
        }
    }

    @Override
    public void onClickChat(View v, int position) {
        // This local shadows the field, so a plain click leaves the long-press selection
        // untouched.
        Chat chatSelected = chatsAdapter.getData(position);
        LogD.d(TAG, "CHAT ID: " + chatSelected.getObjectId());
        if (chatSelected != null) {
            // Resets this chat's stored unread count, kept under "num_messages_unread_" plus the
            // chat id, before opening it; notifyDataSetChanged then redraws the rows.
            Hawk.put("num_messages_unread_" + chatSelected.getObjectId(), 0);
            // The receiver is resolved from the chat and the current user's id, then passed
            // wrapped in a proxy object, together with the chat id, to the chat screen.
            Userinfo receiver = UserInfoUtils.getReceiverForChat(chatSelected, UserManager.getInstance().getUserInfo().getObjectId());
            UserinfoParseProxyObject proxyObject = new UserinfoParseProxyObject(receiver);
            MiBarrioActivityManager.goToChatSection(getActivity(), proxyObject, chatSelected.getObjectId());
            chatsAdapter.notifyDataSetChanged();
        } else {
            ToastD.showText("Chat null");
        }
    }

    @Override
    public void onLongClickChat(View v, int position) {
        LogD.d(TAG, "onLongClickChat");
        // Chat last long-pressed; a newer long press replaces it.
        chatSelected = chatsAdapter.getData(position);
        LogD.d(TAG, "CHAT ID: " + chatSelected.getObjectId());
        showDeleteChat(chatSelected);
    }

    @Override
    public void onAllMessagesLoad(ChatEventGetAllMessage event) {
        // With messages, a second dialog asks the user to confirm deleting them; with none, the
        // chat is deleted without asking. Both paths act on chatPendingDelete, not on anything in
        // the event.
        if (event.getMessages().size() > 0) {
            showConfirmDeleteAllMessages(chatPendingDelete, event.getMessages());
        } else {
            presenter.deleteMessagesAndChat(chatPendingDelete, event.getMessages());
        }
    }

    @Override
    public void onErrorLoadAllMessage(ParseException exception) {
        LogD.e(TAG, "onErrorLoadAllMessage");
    }

    @Override
    public void onChatDeleted(ChatEventDeleteChat event) {
        LogD.e(TAG, "onChatDeleted");
        // Reloading after a deletion drops the removed chat from the list.
        onRefresh();
    }

    private void showDeleteChat(final Chat chatSelected) {
        DialogDelete dialogDelete = new DialogDelete(getActivity());
        dialogDelete.show(getString(R.string.delete_conversation),
                getString(R.string.delete_conversation_content),
                deleteChat(chatSelected));
    }

    private void showConfirmDeleteAllMessages(Chat chatSelected, List<Message> messages) {
        DialogDelete dialogDelete = new DialogDelete(getActivity());
        dialogDelete.show(getString(R.string.delete_messages),
                String.format(getString(R.string.confirm_delete_all_messages_content), messages.size()),
                deleteAllMessageAndChat(chatSelected, messages));
    }

    /**
     * The chat and messages are captured when the dialog is built, so a later change to
     * chatPendingDelete does not alter what this confirmation deletes.
     */
    private MaterialDialog.ButtonCallback deleteAllMessageAndChat(final Chat chatSelected, final List<Message> messages) {
        return new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                LogD.d(TAG, " On Positive delete all ;) ");
                presenter.deleteMessagesAndChat(chatSelected, messages);
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
            }
        };
    }

    private MaterialDialog.ButtonCallback deleteChat(final Chat chatSelected) {
        return new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                LogD.d(TAG,  " On Positive get all messages.");
                // Stored before the request goes out, so onAllMessagesLoad can find the chat when
                // the messages return.
                chatPendingDelete = chatSelected;
                presenter.getAllMessages(chatSelected, UserManager.getInstance().getUserInfo());
                super.onPositive(dialog);
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
            }
        };
    }

    private class LoaderRunneable implements Runnable {

        @Override
        public void run() {

        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // The outer post reaches the UI thread, and the inner one schedules the redraw 600 ms
        // later; the notification's data is ignored.
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                ThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        chatsAdapter.notifyDataSetChanged();
                    }
                }, 600L);
            }
        });
    }

    /**
     * Returns the bound list view, which is null before binding.
     */
    public SuperRecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if(recyclerView != null && recyclerView.getSwipeToRefresh() != null) {
            // Offset 0 means the bar is fully expanded; any other offset, such as -120, disables
            // pull-to-refresh until the bar is fully shown again.
            recyclerView.getSwipeToRefresh().setEnabled(verticalOffset == 0);
        }
    }
}
