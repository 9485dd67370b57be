/*
 * Shows the logged-in user's chats in a pull-to-refresh list, loading them through a ChatPresenter
 * that answers through the ChatView callbacks. On a fresh start the content grows from a vertical
 * position passed in the intent, and the back key slides it off screen before finishing. A tap
 * opens the conversation and zeroes its unread counter. A long press starts a chained delete: a
 * confirm dialog, then a fetch of all messages, then a second confirm if any exist, then deletion
 * of messages and chat and a reload. While registered for "sos_chat" notifications, each one
 * redraws the list after a short delay.
 */
package com.torradex.mibarrio.app.ui.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.Chat;
import com.torradex.android.data.model.parse.Message;
import com.torradex.android.events.ChatEvent;
import com.torradex.android.events.ChatEventDeleteChat;
import com.torradex.android.events.ChatEventGetAllMessage;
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
import com.torradex.mibarrio.app.common.utils.UtilsView;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;
import com.torradex.mibarrio.app.ui.dialog.DialogDelete;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.orhanobut.hawk.Hawk;
import com.parse.ParseException;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MessagesFragmentActivity extends BaseAppCompatActivity implements
        SwipeRefreshLayout.OnRefreshListener, ChatView, ChatsAdapter.OnClickChatListener,
        ChatsAdapter.OnLongClickChatListener, Observer {

    private static final String TAG = MessagesFragmentActivity.class.getSimpleName();

    /**
     * Intent extra giving the pivot Y for the intro scale animation; an absent extra gives 0, so
     * the content grows from the top.
     */
    public static final String ARG_DRAWING_START_LOCATION = "arg_drawing_start_location";

    @Nullable @Bind(R.id.messagesRecyclerView) SuperRecyclerView recyclerView;
    private ChatsAdapter chatsAdapter;
    private int drawingStartLocation;
    @Nullable @Bind(R.id.contentRoot) LinearLayout contentRoot;
    /**
     * Chat last picked by long press; a newer long press replaces it.
     */
    private Chat chatSelected;
    /**
     * Chat whose messages were requested for deletion. It is kept here because the delete flow
     * finishes in later callbacks.
     */
    private Chat chatPendingDelete;

    /**
     * Created in onCreate; onResume and onPause forward the lifecycle to it.
     */
    ChatPresenter presenter;

    /**
     * setupChats runs before onRefresh, so chatsAdapter already exists when the presenter delivers
     * chats.
     */
    @Override @SuppressLint("MissingSuperCall") protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        initToolbar(R.string.messages);
        presenter = new ChatPresenter(this);
        setupChats();
        drawingStartLocation = getIntent().getIntExtra(ARG_DRAWING_START_LOCATION, 0);
        // A non-null saved state means the activity is being recreated, so the intro animation is
        // played only on the first start.
        if (savedInstanceState == null) {
            // Waiting for the first pre-draw lets contentRoot be laid out before it is scaled. The
            // listener removes itself so the animation starts only once.
            contentRoot.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            contentRoot.getViewTreeObserver().removeOnPreDrawListener(this);
                            startIntroAnimation();
                            // Returning true lets this frame draw normally.
                            return true;
                        }
                    });
        }
        onRefresh();
    }

    private void loadPreferencesChat() {
    }

    private void setupChats() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRefreshListener(this);

        recyclerView.setRefreshingColorResources(R.color.accent, R.color.primary, R.color.accent, R.color.primary);

        chatsAdapter = new ChatsAdapter(this);
        chatsAdapter.setOnClickListener(this);
        chatsAdapter.setOnLongClickListener(this);
        recyclerView.setAdapter(chatsAdapter);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // Once the user drags the list, adapter animations are locked; onChatsLoaded unlocks them
        // after the next load.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    chatsAdapter.setAnimationsLocked(true);
                }
            }
        });
    }

    /**
     * Zero toolbar elevation hides its shadow while the content grows. The content scales from 10%
     * to full height around drawingStartLocation over 200 ms, then the elevation goes back to 8 dp
     * and the list is animated.
     */
    private void startIntroAnimation() {
        ViewCompat.setElevation(getToolbar(), 0f);
        contentRoot.setScaleY(0.1f);
        contentRoot.setPivotY(drawingStartLocation);
        contentRoot.animate().scaleY(1).setDuration(200).setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override public void onAnimationEnd(Animator animation) {
                        ViewCompat.setElevation(getToolbar(), UtilsView.dpToPx(8));
                        animateContent();
                    }
                }).start();
    }

    private void animateContent() {
        // Brings the list to translationY 0; if it is already there, nothing visibly moves.
        recyclerView.animate().translationY(0).setInterpolator(new DecelerateInterpolator())
                .setDuration(200).start();
    }

    @Override public void onBackPressed() {
        ViewCompat.setElevation(getToolbar(), 0f);
        // Slides the whole content down by one screen height over 200 ms. Only then does the
        // activity finish, with no window transition, because the slide already served as the
        // exit.
        contentRoot.animate().translationY(UtilsView.getScreenHeight(this)).setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override public void onAnimationEnd(Animator animation) {
                        try {
                            MessagesFragmentActivity.super.onBackPressed();
                            overridePendingTransition(0, 0);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }).start();
    }

    @Override public void onDestroy() {
        // This pairs with the addObserver in onResume. java.util.Observable ignores an observer it
        // already holds, so repeated resumes register this activity once.
        NotificationCenter.getInstance().removeObserver("sos_chat", this);
        super.onDestroy();
    }

    @Override protected void onResume() {
        super.onResume();
        NotificationCenter.getInstance().addObserver("sos_chat", this);
        presenter.onResume();
    }

    @Override protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    /**
     * Called from onCreate, from a swipe on the list and after a chat is deleted.
     */
    @Override public void onRefresh() {
        presenter.loadChats(userInfoLogued);
    }

    @Override public void onChatLoaded(ChatEvent result) {

    }

    @Override public void onErrorLoadChat(ParseException exception) {

    }

    @Override public void onErrorSaveChat(ParseException exception) {

    }

    @Override public void onChatSaved(boolean result) {

    }

    @Override public void onErrorLoadChats(ParseException exception) {
        LogD.d(TAG, "onErrorLoadChats: " + exception.getMessage());
    }

    /**
     * Replaces the adapter data and re-enables row animations without an entry delay. It then
     * scrolls by the first row's height times the item count; for example, 5 chats with 72 px rows
     * gives 360 px.
     */
    @Override public void onChatsLoaded(List<Chat> chats) {
        LogD.d(TAG, "onChatsLoaded: " + chats.size());
        chatsAdapter.setData(chats);
        chatsAdapter.setAnimationsLocked(false);
        chatsAdapter.setDelayEnterAnimation(false);

        recyclerView.getRecyclerView().smoothScrollBy(0, recyclerView.getChildAt(0).getHeight() *
                chatsAdapter.getItemCount());
    }

    private class LoaderRunneable implements Runnable {

        @Override public void run() {
        }
    }

    @Override public void onMessagesLoaded(List<Message> messages) {

    }

    @Override public void onErrorLoadMessages(ParseException exception) {

    }

    @Override public void onMessageSent(boolean result) {

    }

    @Override public void onErrorSendMessage(ParseException exception) {

    }

    /**
     * The list and the progress indicator are swapped as the presenter reports loading state.
     */
    @Override public void onHideLoading() {
        recyclerView.showRecycler();

    }

    @Override public void onLoading() {
        recyclerView.showProgress();

    }

    /**
     * The receiver is taken from the chat using the logged-in user's object id, wrapped in a proxy
     * and passed with the chat id to the chat screen.
     */
    @Override public void onClickChat(View v, int position) {
        Chat chatSelected = chatsAdapter.getData(position);
        LogD.d(TAG, "CHAT ID: " + chatSelected.getObjectId());
        if (chatSelected != null) {
            Userinfo receiver = UserInfoUtils
                    .getReceiverForChat(chatSelected, UserManager.getInstance().getUserInfo()
                            .getObjectId());
            UserinfoParseProxyObject proxyObject = new UserinfoParseProxyObject(receiver);
            MiBarrioActivityManager
                    .goToChatSection(this, proxyObject, chatSelected.getObjectId());

            // The counter is stored in Hawk under "num_messages_unread_" plus the chat id; the
            // list is redrawn so it reflects the reset count.
            Hawk.put("num_messages_unread_" + chatSelected.getObjectId(), 0);
            chatsAdapter.notifyDataSetChanged();
        } else {
            ToastD.showText("Chat null");
        }
    }

    /**
     * Keeps the long-pressed chat in chatSelected, replacing any earlier pick, and opens the first
     * delete dialog.
     */
    @Override public void onLongClickChat(View v, int position) {
        LogD.d(TAG, "onLongClickChat");
        chatSelected = chatsAdapter.getData(position);
        LogD.d(TAG, "CHAT ID: " + chatSelected.getObjectId());
        showDeleteChat(chatSelected);
    }

    /**
     * This is the second step of the delete flow. It relies on chatPendingDelete, which is set in
     * deleteChat before the messages are requested. With messages present the user confirms again;
     * with none, the chat is deleted at once with the empty list.
     */
    @Override public void onAllMessagesLoad(ChatEventGetAllMessage event) {
        if (event.getMessages().size() > 0) {
            showConfirmDeleteAllMessages(chatPendingDelete, event.getMessages());
        } else {
            presenter.deleteMessagesAndChat(chatPendingDelete, event.getMessages());
        }
    }

    @Override public void onErrorLoadAllMessage(ParseException exception) {
        LogD.e(TAG, "onErrorLoadAllMessage");
    }

    /**
     * Reloads the list so the deleted chat disappears.
     */
    @Override public void onChatDeleted(ChatEventDeleteChat event) {
        LogD.e(TAG, "onChatDeleted");
        onRefresh();
    }

    /**
     * The first dialog of the delete flow; its positive button only fetches the chat's messages.
     */
    private void showDeleteChat(Chat chatSelected) {
        DialogDelete dialog = new DialogDelete(this);
        dialog.show(getString(R.string.delete_conversation),
                getString(R.string.delete_conversation_content), deleteChat(chatSelected));
    }

    private void showConfirmDeleteAllMessages(Chat chatSelected, List<Message> messages) {
        DialogDelete dialog = new DialogDelete(this);
        // The message count fills the format string; for example, 3 messages puts 3 into the
        // confirmation text.
        dialog.show(getString(R.string.delete_messages),
                String.format(getString(R.string.confirm_delete_all_messages_content),
                        messages.size()), deleteAllMessageAndChat(chatSelected, messages));
    }

    /**
     * A positive answer deletes the given messages and the chat; a negative one only runs the
     * default dialog handling.
     */
    private MaterialDialog.ButtonCallback deleteAllMessageAndChat(final Chat chatSelected,
            final List<Message> messages) {
        return new MaterialDialog.ButtonCallback() {
            @Override public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                LogD.d(TAG, " On Positive delete all ;) ");
                presenter.deleteMessagesAndChat(chatSelected, messages);

            }

            @Override public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
            }
        };
    }

    private MaterialDialog.ButtonCallback deleteChat(final Chat chatSelected) {
        return new MaterialDialog.ButtonCallback() {
            @Override public void onPositive(MaterialDialog dialog) {
                LogD.d(TAG, " On Positive get all messages.");
                // The chat is recorded before the request so onAllMessagesLoad, which receives
                // only the messages, knows which chat to delete.
                chatPendingDelete = chatSelected;
                presenter.getAllMessages(chatSelected, UserManager.getInstance().getUserInfo());
                super.onPositive(dialog);
            }

            @Override public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
            }
        };
    }

    /**
     * Observable notifies on whichever thread posted, so the redraw is moved to the UI thread. The
     * Handler created there delays it by 600 ms.
     */
    @Override public void update(Observable observable, Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chatsAdapter.notifyDataSetChanged();
                    }
                }, 600);
            }
        });
    }
}
