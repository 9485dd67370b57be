/*
 * Shows the user's chat list and reacts to a chat presenter through the ChatView callbacks. Chats
 * load on create, on pull-to-refresh and after a deletion, and the presenter toggles a progress
 * view around each load. A tap opens the chat and resets its unread counter in Hawk storage. A
 * long-press starts a two-step delete: a first dialog, then a fetch of all messages, then a second
 * confirmation only if messages exist, then the delete and a reload. While registered for
 * "sos_chat" notifications, the activity redraws all rows shortly after each one arrives.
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

public class MessagesActivity extends BaseAppCompatActivity
        implements SwipeRefreshLayout.OnRefreshListener, ChatView, ChatsAdapter.OnClickChatListener,
        ChatsAdapter.OnLongClickChatListener, Observer{

    /**
     * Intent extra holding a vertical position, used as the pivot of the intro scale animation. If
     * the extra is absent it falls back to 0, the top edge.
     */
    public static final String ARG_DRAWING_START_LOCATION = "arg_drawing_start_location";
    private int drawingStartLocation;
    private ChatsAdapter chatsAdapter;
    /**
     * Created in onCreate before setupChats and onRefresh, which both depend on it. onResume and
     * onPause forward to it.
     */
    ChatPresenter presenter;
    /**
     * Both bindings are nullable, but onCreate and setupChats use the views without null checks,
     * so the layout must contain both ids.
     */
    @Nullable @Bind(R.id.contentRoot)
    LinearLayout contentRoot;
    @Nullable @Bind(R.id.messagesRecyclerView)
    SuperRecyclerView recyclerView;

    private static final String TAG = MessagesActivity.class.getSimpleName();

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        initToolbar(R.string.messages);
        // Must come before the onRefresh call at the end of onCreate, because that call goes
        // straight to the presenter.
        presenter = new ChatPresenter(this);
        setupChats();
        drawingStartLocation = getIntent().getIntExtra(ARG_DRAWING_START_LOCATION, 0);
        // The intro plays only on a fresh start, not when the activity is recreated from saved
        // state, for example after a rotation.
        if (savedInstanceState == null){
            // Waits until just before the first draw, so the content is laid out when the scale
            // and pivot are applied. The listener removes itself first so the intro runs only
            // once.
            contentRoot.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override public boolean onPreDraw() {
                            contentRoot.getViewTreeObserver().removeOnPreDrawListener(this);
                            startIntroAnimation();
                            return true;
                        }
                    });
        }
        // Loads the chat list for the logged-in user stored by the base activity.
        onRefresh();
    }

    private void loadPreferencesChat(){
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
        recyclerView.setOverScrollMode(ViewCompat.OVER_SCROLL_NEVER);
        // The adapter's animations are locked as soon as the user starts dragging the list.
        // onChatsLoaded unlocks them again after new data arrives.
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
     * Flattens the toolbar, then grows the content from 10% to full height over 200 ms around the
     * start location. For example, a start location of 300 makes the content expand outward from
     * y=300. When it ends, the toolbar gets back an 8 dp elevation and the list's slide-in runs.
     */
    private void startIntroAnimation() {
        ViewCompat.setElevation(getToolbar(), 0);
        contentRoot.setScaleY(0.1f);
        contentRoot.setPivotY(drawingStartLocation);
        contentRoot.animate()
                .scaleY(1)
                .setDuration(200)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override public void onAnimationEnd(Animator animation) {
                        ViewCompat.setElevation(getToolbar(), UtilsView.dpToPx(8));
                        animateContent();
                    }
                })
                .start();
    }

    /**
     * Moves the list back to translationY 0 over 200 ms. This only shows movement if the list had
     * been offset beforehand.
     */
    private void animateContent() {
        recyclerView.animate().translationY(0).setInterpolator(new DecelerateInterpolator()).setDuration(200).start();
    }

    /**
     * Slides the content down by a full screen height over 200 ms. Only when that animation ends
     * does it finish through the base back handling, with no window transition. Exceptions thrown
     * there are printed, not rethrown.
     */
    @Override public void onBackPressed() {
        ViewCompat.setElevation(getToolbar(), 0);
        contentRoot.animate()
                .translationY(UtilsView.getScreenHeight(this))
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {
                            MessagesActivity.super.onBackPressed();
                            overridePendingTransition(0, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .start();
    }

    @Override
    public void onDestroy() {
        // Removes the observer that onResume registers.
        NotificationCenter.getInstance().removeObserver("sos_chat", this);
        super.onDestroy();
    }

    @Override protected void onResume() {
        super.onResume();
        // Registers on every resume; each notification on this key arrives in update().
        NotificationCenter.getInstance().addObserver("sos_chat", this);
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    /**
     * Called by the swipe gesture, by onCreate and by onChatDeleted.
     */
    @Override public void onRefresh() {
       presenter.loadChats(userInfoLogued);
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
        LogD.d(TAG, "onErrorLoadChats: "  + exception.getMessage());
    }

    @Override
    public void onChatsLoaded(List<Chat> chats) {
        LogD.d(TAG, "onChatsLoaded: " + chats.size());
        // Replaces the list, lets row animations play again, and turns off delayed entry.
        chatsAdapter.setData(chats);
        chatsAdapter.setAnimationsLocked(false);
        chatsAdapter.setDelayEnterAnimation(false);
        // Scrolls by the height of the SuperRecyclerView's first child times the item count. For
        // example, a 120 px child and 10 chats give a 1200 px scroll.
        recyclerView.getRecyclerView().smoothScrollBy(0, recyclerView.getChildAt(0).getHeight() * chatsAdapter.getItemCount());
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
        // The presenter pairs onLoading and onHideLoading, which switch the view between the
        // progress indicator and the list.
        recyclerView.showRecycler();
    }

    @Override
    public void onLoading() {
        recyclerView.showProgress();
    }

    @Override
    public void onClickChat(View v, int position) {
        // Finds the other participant from the chat and the current user's id, wraps that user in
        // a proxy, and opens the chat screen for this chat id.
        Chat chatSelected = chatsAdapter.getData(position);
        if (chatSelected != null) {
            LogD.d(TAG, "CHAT ID: " + chatSelected.getObjectId());
            Userinfo receiver = UserInfoUtils.getReceiverForChat(chatSelected, UserManager.getInstance().getUserInfo().getObjectId());
            UserinfoParseProxyObject proxyObject = new UserinfoParseProxyObject(receiver);
            MiBarrioActivityManager.goToChatSection(this, proxyObject, chatSelected.getObjectId());
            // Reset the unread counter of the opened chat
            Hawk.put("num_messages_unread_" + chatSelected.getObjectId(), 0);
            // Rebinds every row so the reset unread count is shown.
            chatsAdapter.notifyDataSetChanged();
        } else{
            // Runs when the adapter returns no chat for the tapped position.
            ToastD.showText("Chat null");
        }
    }

    /**
     * Second confirmation of the delete flow. Only the positive button asks the presenter to
     * delete the given messages together with the chat.
     */
    private MaterialDialog.ButtonCallback deleteAllMessageAndChat(final Chat chatSelected, final List<Message> messages){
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
    // VIEW DELETE.

    private MaterialDialog.ButtonCallback deleteChat(final Chat chatSelected){
        // First confirmation of the delete flow. On accept it does not delete anything yet; it
        // asks the presenter for all of the chat's messages, and the answer arrives in
        // onAllMessagesLoad.
        return new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                        LogD.d(TAG, " On Positive get all messages.");
                        // Stored before the request, because the loaded-messages callback receives
                        // only the messages and not the chat.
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

    private void showDeleteChat(Chat chatSelected){
        DialogDelete dialog = new DialogDelete(this);
        dialog.show(getString(R.string.delete_conversation),
                getString(R.string.delete_conversation_content), deleteChat(chatSelected));
    }

    private void showConfirmDeleteAllMessages(final Chat chatSelected, final List<Message> messages){
        DialogDelete dialog = new DialogDelete(this);
        dialog.show(getString(R.string.delete_messages),
                String.format(getString(R.string.confirm_delete_all_messages_content), messages.size()),
                deleteAllMessageAndChat(chatSelected, messages));
    }

    /**
     * Chat last long-clicked. A later long-click replaces it.
     */
    private Chat chatSelected;

    /**
     * Chat whose messages were requested for deletion. Kept as a field because the delete flow
     * spans async callbacks.
     */
    private Chat chatPendingDelete;

    @Override
    public void onLongClickChat(View v, int position) {
        LogD.d(TAG, "onLongClickChat");
        // Records the pressed chat and opens the first delete dialog for it.
        chatSelected = chatsAdapter.getData(position);
        LogD.d(TAG, "CHAT ID: " + chatSelected.getObjectId());
        showDeleteChat(chatSelected);
    }

    @Override
    public void onAllMessagesLoad(ChatEventGetAllMessage event) {
        // If there is at least one message, the user must confirm again, with the count shown. If
        // there are none, the chat is deleted at once with the empty list.
        if (event.getMessages().size() > 0){
            showConfirmDeleteAllMessages(chatPendingDelete, event.getMessages());
        } else{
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
        // Reloads the list so the deleted chat drops out of it.
        onRefresh();
    }

    private class LoaderRunneable implements Runnable{

        @Override
        public void run() {

        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications may come from any thread, so the work is moved to the UI thread first. The
        // Handler created there posts to the main looper, and every row is redrawn 600 ms later.
        this.runOnUiThread(new Runnable() {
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
