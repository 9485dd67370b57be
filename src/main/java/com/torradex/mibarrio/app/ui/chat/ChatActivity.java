/*
 * Shows a one-to-one chat between the logged-in user and a receiver passed in the intent, acting
 * as the view for a ChatPresenter. onCreate reads the intent, then either loads one chat by id or
 * searches chats by sender and receiver. The presenter's callbacks set the chat field, start the
 * message load, and reset unread counters kept in Hawk. Sending first saves the chat, creating it
 * if none was found, and only after a successful save hands a Message to the presenter and shows
 * it at once. From onResume until onDestroy the activity also listens on the "sos_chat" channel of
 * NotificationCenter and reloads the messages on each update.
 */
package com.torradex.mibarrio.app.ui.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;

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
import com.torradex.mibarrio.app.adapters.ChatAdapter;
import com.torradex.mibarrio.app.common.customviews.SendCommentButton;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.utils.UtilsView;
import com.torradex.mibarrio.app.data.factories.ChatFactory;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.orhanobut.hawk.Hawk;
import com.parse.ParseException;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Handles the send button, the presenter's ChatView callbacks, pull-to-refresh, and Observer
 * updates from NotificationCenter.
 */
public class ChatActivity extends BaseAppCompatActivity
        implements SendCommentButton.OnSendClickListener, ChatView, SwipeRefreshLayout.OnRefreshListener,
        Observer {

    /**
     * Intent extra holding the vertical pivot, in pixels, from which the content scales open. It
     * defaults to 0, the top of contentRoot.
     */
    public static final String ARG_DRAWING_START_LOCATION = "arg_drawing_start_location";
    public static final String ARG_ID_POST = "arg_id_post";
    private static final String TAG = ChatActivity.class.getSimpleName();
    /**
     * These are bound through optional lookups, yet initUI and its listeners use them directly, so
     * activity_chat is expected to contain every one of these ids.
     */
    @Nullable
    @Bind(R.id.contentRoot)
    LinearLayout contentRoot;
    @Nullable
    @Bind(R.id.rvComments)
    SuperRecyclerView rvComments;
    @Nullable
    @Bind(R.id.llAddComment)
    LinearLayout llAddComment;
    @Nullable
    @Bind(R.id.etComment)
    EditText etComment;
    @Nullable
    @Bind(R.id.btnSendComment)
    SendCommentButton btnSendComment;
    /**
     * Taken from the "chatId" extra. When it is set, onCreate loads that chat directly instead of
     * searching by participants.
     */
    private
    String chatId;
    /**
     * Created in onCreate before anything else runs. All loading and sending goes through it, and
     * results come back through the ChatView callbacks below.
     */
    ChatPresenter presenter;
    private
    String idPost;
    /**
     * Built from the "parseUser" extra. onChatLoaded and onSendClickListener can later replace it
     * with the other participant of the chat.
     */
    private
    Userinfo userReceiver;
    private
    int drawingStartLocation;
    private ChatAdapter commentsAdapter;
    private boolean fromNotification;
    /**
     * Stays null until onChatLoaded or onChatsLoaded sets it. The first send creates it if no chat
     * was found.
     */
    private Chat chat;
    private List<Chat> chatsAvailables;
    /**
     * onRefresh posts loaderRunneable here two seconds later, and onDestroy removes it so no post
     * outlives the activity.
     */
    private Handler handler = new Handler();
    private LoaderRunneable loaderRunneable = new LoaderRunneable();
    private boolean openAnimation = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        presenter = new ChatPresenter(this);
        // initData must run before initToolbarData because it sets userReceiver, which the title
        // uses.
        initData(getIntent());
        initToolbarData(userReceiver);
        initUI(savedInstanceState);

        // For example, an intent carrying "chatId" goes straight to loadChat and then
        // onChatLoaded, while one without it searches by participants and ends in onChatsLoaded.
        if (chatId != null) {
            presenter.loadChat(chatId);
        } else {
            presenter.loadChatsBySenderAndReceiver(userInfoLogued, userReceiver);
        }
    }

    private void initUI(Bundle savedInstanceState) {
        setupComments();
        setupSendCommentButton();
        // This is read before the animation is scheduled because startIntroAnimation uses it as
        // the pivot.
        drawingStartLocation = getIntent().getIntExtra(ARG_DRAWING_START_LOCATION, 0);
        // The intro runs only on a fresh start, not when the activity is recreated with saved
        // state.
        if (savedInstanceState == null) {
            openStartIntroAnimation();
        }
        setupEditext();
    }

    /**
     * Keeps the send button enabled exactly while the field holds text. afterTextChanged runs last
     * and decides the final state: deleting one character of "hi" gives count 0 in onTextChanged,
     * which disables the button, then length 1 in afterTextChanged re-enables it.
     */
    private void setupEditext() {
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count > 0) {
                    btnSendComment.setEnabled(true);
                } else {
                    btnSendComment.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {
                    btnSendComment.setEnabled(false);
                } else {
                    btnSendComment.setEnabled(true);
                }
            }
        });
    }

    /**
     * The animation waits for the first pre-draw, when contentRoot has been measured. The listener
     * removes itself so the intro runs only once.
     */
    private void openStartIntroAnimation() {
        openAnimation = true;
        contentRoot.getViewTreeObserver()
                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        contentRoot.getViewTreeObserver().removeOnPreDrawListener(this);
                        startIntroAnimation();
                        // Returning true lets this frame draw, and the animation starts from it.
                        return true;
                    }
                });
    }

    private void removeNotification(String idChat) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll clears every notification the app is showing, whichever chat it belongs to.
        manager.cancelAll();
    }

    private void initData(Intent intent) {
        initIntentData(intent);
        getPostId(intent);
    }

    private void initIntentData(Intent intent) {
        chatId = intent.getStringExtra("chatId");
        fromNotification = intent.getBooleanExtra("from_notification", false);
        // The receiver is a reference that holds only the object id of the "parseUser" extra. That
        // extra must be present and be a UserinfoParseProxyObject, or the cast or getObjectId
        // throws.
        userReceiver = (Userinfo) Userinfo.createWithoutData("Userinfo",
                ((UserinfoParseProxyObject) intent.getSerializableExtra("parseUser")).getObjectId());
        if (userReceiver == null) {
            ToastD.showText("Receiver null!!");
        }
    }

    private void initToolbarData(Userinfo userReceiver) {

        // Any exception raised while reading the name is printed, so the toolbar setup below still
        // runs.
        try {
            if (userReceiver != null && userReceiver.getName() != null) {
                setTitleToolbar(userReceiver.getName());
            } else {
                setTitleToolbar(R.string.chat);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setSupportActionBar(getToolbar());
        getToolbar().setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // The back arrow calls finish, so it follows the notification rule in the override below.
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // When the chat was opened from a notification, the user is sent home instead of having
        // the screen simply closed, and super.finish is not called.
        if (fromNotification) {
            MiBarrioActivityManager.goToHome(this, null, null);
        } else {
            super.finish();
        }
    }

    private void getPostId(Intent intent) {
        idPost = intent.getStringExtra(ARG_ID_POST);
    }

    private void setupComments() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvComments.setLayoutManager(linearLayoutManager);
        // Pull-to-refresh calls onRefresh on this activity.
        rvComments.setRefreshListener(this);
        rvComments.setRefreshingColorResources(R.color.accent, R.color.primary, R.color.accent, R.color.primary);
        commentsAdapter = new ChatAdapter(this);
        // The adapter starts with an empty list so it has data before the first load returns.
        commentsAdapter.setData(new ArrayList<Message>());
        rvComments.setAdapter(commentsAdapter);
        rvComments.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rvComments.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Once the user drags the list, adapter animations are locked. Nothing in this
                // class unlocks them.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    commentsAdapter.setAnimationsLocked(true);
                }
            }
        });
    }

    private void setupSendCommentButton() {
        btnSendComment.setOnSendClickListener(this);
    }

    /**
     * Starts the content at 10% height, scaled about drawingStartLocation, with the input bar
     * pushed 200 px down. The content grows to full height in 200 ms, then the toolbar gets its 8
     * dp elevation back and the input bar slides up.
     */
    private void startIntroAnimation() {
        // Elevation is zero during the scale so the toolbar shadow does not sit over the growing
        // content.
        ViewCompat.setElevation(getToolbar(), 0);
        contentRoot.setScaleY(0.1f);
        contentRoot.setPivotY(drawingStartLocation);
        llAddComment.setTranslationY(200);

        contentRoot.animate()
                .scaleY(1)
                .setDuration(200)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ViewCompat.setElevation(getToolbar(), UtilsView.dpToPx(8));
                        animateContent();
                    }
                })
                .start();
    }

    private void animateContent() {
        llAddComment.animate().translationY(0).setInterpolator(new DecelerateInterpolator()).setDuration(200).start();
    }

    /**
     * Slides the content down by one screen height in 200 ms and only then finishes.
     * super.onBackPressed is not called, and overridePendingTransition(0, 0) turns off the default
     * exit transition.
     */
    @Override
    public void onBackPressed() {
        ViewCompat.setElevation(getToolbar(), 0);
        contentRoot.animate().translationY(UtilsView.getScreenHeight(this)).setDuration(200).setListener(new
                 AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        finish();
                        overridePendingTransition(0, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).
                start();
    }

    /**
     * Validates the text, then saves the chat. The message is built and sent only inside the save
     * callback.
     */
    @Override
    public void onSendClickListener(View v) {
        if (validateComment()) {

            // The button stays disabled until the save callback runs, so repeated taps cannot
            // start a second save. The callback re-enables it whether the save failed or not.
            blockSendButton(true);
            final String message = etComment.getText().toString().trim();
            if (!message.equals("")) {
                LogD.d(TAG, "MESSAGE: " + message);
                // The first message of a conversation with no existing chat creates one between
                // the logged-in user and the receiver.
                if (chat == null) {
                    chat = ChatFactory.createNewChat(userInfoLogued, userReceiver);
                }
                chat.setUserSender(userInfoLogued);
                // If the stored receiver is the current user, for example when the chat was opened
                // from the other side, it is replaced by what UserInfoUtils.getReceiverForChat
                // returns for this chat and the current user's id.
                if (userReceiver != null && userReceiver.getObjectId().equalsIgnoreCase(UserManager.getInstance()
                        .getUserInfo().getObjectId())) {
                    userReceiver = UserInfoUtils.getReceiverForChat(chat, UserManager.getInstance().getUserInfo()
                            .getObjectId());
                }
                chat.setUserReceiver(userReceiver);
                // This is called before saveInBackground so that its change is saved together with
                // the participants.
                chat.clearUserDeleted();

                chat.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        // The message is sent only after the chat is saved, so it always points at
                        // a saved chat.
                        if (e == null) {
                            sendMessage(message);
                        } else {
                            e.printStackTrace();
                        }
                        blockSendButton(false);
                    }
                });

            } else {
                LogD.d(TAG, "Comments null");
            }
        }
    }

    private void blockSendButton(boolean block) {
        if (block) {
            btnSendComment.setEnabled(false);
        } else {
            btnSendComment.setEnabled(true);
        }
    }

    /**
     * Shows the message at once, without waiting for onMessageSent. It clears the input, appends
     * the message to the adapter and scrolls down.
     */
    private void sendMessage(final String msg) {
        Message message = new Message();
        message.setMessage(msg);
        message.setUserSender(userInfoLogued);
        message.setReceiver(userReceiver);
        message.setChat(chat);
        // The same "sos_chat" key is the channel this activity observes in NotificationCenter.
        message.setChannel("sos_chat");
        presenter.sendMessage(message, chat);

        etComment.setText("");
        commentsAdapter.addItem(message);
        commentsAdapter.notifyDataSetChanged();
        // The scroll distance is the height of rvComments's first child times the item count; for
        // example 80 px times 12 items scrolls 960 px.
        rvComments.getRecyclerView().smoothScrollBy(0, rvComments.getChildAt(0).getHeight() * commentsAdapter
                .getItemCount());
        btnSendComment.setCurrentState(SendCommentButton.STATE_DONE);
    }

    /**
     * Returns true only when the trimmed text is non-empty. Otherwise the send button plays the
     * shake animation and nothing is sent.
     */
    private boolean validateComment() {
        boolean isValidate = false;
        if (etComment != null && etComment.getText() != null && !etComment.getText().toString().trim().equals("")) {
            isValidate = true;
        } else {
            btnSendComment.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_error));
        }

        return isValidate;
    }

    @Override
    public void onDestroy() {
        // Stops NotificationCenter updates and removes the pending refresh post before the
        // activity goes away.
        NotificationCenter.getInstance().removeObserver("sos_chat", this);
        handler.removeCallbacks(loaderRunneable);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogD.d(TAG, "onResume");
        // Registration happens on every resume, while removal happens only in onDestroy.
        NotificationCenter.getInstance().addObserver("sos_chat", this);
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onRefresh() {
        // Reloads the messages of the current chat, and onMessagesLoaded refills the list.
        presenter.loadMessages(chat, false);
        handler.postDelayed(loaderRunneable, 2000);
    }

    /**
     * Stores the receiver and chat from the result, loads the messages, sets the title to the
     * chat's other participant, and resets the unread counters for this chat.
     */
    @Override
    public void onChatLoaded(ChatEvent result) {
        LogD.e(TAG, "onChatLoaded: ");
        if (result != null) {
            if (result.getReceiver() != null) {
                userReceiver = result.getReceiver();
            } else {
                LogD.d(TAG, " parseUser receiver on chat its null");
            }
            chat = result.getChat();
            initChatMessages(chat);
            initToolbarData(UserInfoUtils.getReceiverForChat(chat, UserManager.getInstance().getUserInfo()
                    .getObjectId()));
            if (result.getChat() != null) {
                // The key is "num_messages_unread_" followed by the chat's object id, so only this
                // chat's counter is zeroed, along with the global count and the list of sender
                // names.
                Hawk.put("num_messages_unread_" + result.getChat().getObjectId(), 0);
                Hawk.put("all_messages_unread_count", 0);
                Hawk.put("senders_name_all_chat_unread", "");
            }
        } else {
            LogD.e(TAG, "onChatLoaded null ");

        }
    }

    @Override
    public void onErrorLoadChat(ParseException exception) {
        LogD.e(TAG, "onErrorLoadChat: " + exception.getMessage());
    }

    @Override
    public void onErrorSaveChat(ParseException exception) {
        LogD.e(TAG, "onErrorSaveChat: " + exception.getMessage());
    }

    @Override
    public void onChatSaved(boolean result) {
        LogD.e(TAG, "onChatSaved: " + result);

    }

    @Override
    public void onErrorLoadChats(ParseException exception) {
        LogD.e(TAG, "onErrorLoadChats: " + exception.getMessage());
    }

    /**
     * Uses the first chat found. With no chats, the list is shown empty and chat keeps its current
     * value, which is null on a first open, so the first send creates a new chat.
     */
    @Override
    public void onChatsLoaded(List<Chat> chats) {
        chatsAvailables = chats;
        if (chats != null && chats.size() > 0) {
            LogD.e(TAG, "onChatsLoaded: " + chats.size());
            chat = chats.get(0);
            removeNotification(chat.getObjectId());
            initChatMessages(chat);
        } else {
            onMessagesLoaded(new ArrayList<Message>());
        }
        if (chat != null) {
            Hawk.put("num_messages_unread_" + chat.getObjectId(), 0);
            // Unlike onChatLoaded, this resets "num_new_messages_unread" and leaves the global
            // count and sender names alone.
            Hawk.put("num_new_messages_unread", 0);
        }
    }

    /**
     * Replaces the whole list, locks and delays the item animations so the bulk load does not
     * animate row by row, and jumps to the newest message.
     */
    @Override
    public void onMessagesLoaded(List<Message> messages) {
        LogD.e(TAG, "onMessagesLoaded: " + messages.size());
        commentsAdapter.setData(messages);
        commentsAdapter.setAnimationsLocked(true);
        commentsAdapter.setDelayEnterAnimation(true);
        // The last index is the count minus one; for example 20 messages scroll to position 19.
        rvComments.getRecyclerView().scrollToPosition(commentsAdapter.getItemCount() - 1);
    }

    @Override
    public void onErrorLoadMessages(ParseException exception) {
        LogD.e(TAG, "onErrorLoadMessages: " + exception.getMessage());
    }

    @Override
    public void onMessageSent(boolean result) {
        LogD.e(TAG, "onMessageSent: " + result);
    }

    @Override
    public void onErrorSendMessage(ParseException exception) {
        LogD.e(TAG, "onErrorSendMessage: " + exception.getMessage());
    }

    @Override
    public void onAllMessagesLoad(ChatEventGetAllMessage event) {

    }

    @Override
    public void onErrorLoadAllMessage(ParseException exception) {

    }

    @Override
    public void onChatDeleted(ChatEventDeleteChat event) {
        LogD.e(TAG, "onChatDeleted: ");

    }

    /**
     * With a null chat nothing is requested and only an error is logged.
     */
    private void initChatMessages(Chat chat) {
        if (chat != null) {
            presenter.loadMessages(chat, false);
        } else {
            Log.e(TAG, "No hay mensajes");
        }
    }

    /**
     * Swaps the progress view back for the list.
     */
    @Override
    public void onHideLoading() {
        rvComments.showRecycler();
    }

    @Override
    public void onLoading() {
        rvComments.showProgress();
    }

    /**
     * onRefresh posts this two seconds after each refresh.
     */
    private class LoaderRunneable implements Runnable {

        @Override
        public void run() {

        }
    }

    /**
     * Observable calls this on whatever thread notifies it, so the reload is posted to the UI
     * thread before the presenter is used.
     */
    @Override
    public void update(Observable observable, Object data) {

        LogD.d(TAG, "update");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                presenter.loadMessages(chat, false);
            }
        });
    }
}
