/*
 * Presenter that connects a ChatView to a ChatInteractor through an Otto event bus. Public load
 * and send methods usually show the view's loading state and start an interactor operation. The
 * interactor's results arrive later as events, and the @Subscribe handlers hide the loading state,
 * then route each one to an error or a success method on the view. Events are delivered only while
 * the presenter is registered, between onResume and onPause, so those two calls must be paired
 * with the view lifecycle.
 */
package com.torradex.android.presenters;

import com.torradex.android.bus.BusProvider;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.Chat;
import com.torradex.android.data.model.parse.Message;
import com.torradex.android.events.ChatEvent;
import com.torradex.android.events.ChatEventDeleteChat;
import com.torradex.android.events.ChatEventGetAllMessage;
import com.torradex.android.events.ChatEventSave;
import com.torradex.android.events.ChatsEvent;
import com.torradex.android.events.MessageEvent;
import com.torradex.android.events.MessagesEvent;
import com.torradex.android.interactors.ChatInteractor;
import com.torradex.android.views.ChatView;
import com.parse.ParseException;
import com.squareup.otto.Subscribe;

import java.util.List;

public class ChatPresenter {

    private static final String TAG = ChatPresenter.class.getSimpleName();

    private ChatView view;
    private ChatInteractor interactor;

    public ChatPresenter(ChatView view) {
        this.view = view;
        interactor = new ChatInteractor(view);
    }

    public void onResume() {
        // Otto finds the @Subscribe methods by their parameter types here. A result posted before
        // this call or after onPause is not delivered to this presenter.
        BusProvider.get().register(this);
    }

    public void onPause() {
        BusProvider.get().unregister(this);
    }


    /**
     * Notify the view to show a loading view.
     */
    private void showLoading() {
        view.onLoading();
    }

    /**
     * Notify the view to hide the laoding view.
     */
    private void hideLoading() {
        view.onHideLoading();
    }


    /**
     * Each handler hides loading first, then checks getException before the payload. A non-null
     * exception means the payload is not passed to the view.
     */
    @Subscribe
    public void onChatLoaded(ChatEvent chatEvent) {
        hideLoading();

        if (chatEvent.getException() != null) {
            view.onErrorLoadChat(chatEvent.getException());
        } else {
            view.onChatLoaded(chatEvent);
        }
    }

    @Subscribe
    public void onChatSaved(ChatEventSave chatEvent) {
        hideLoading();

        if (chatEvent.getException() != null) {
            view.onErrorSaveChat(chatEvent.getException());
        } else {
            view.onChatSaved(chatEvent.isResult());
        }
    }

    @Subscribe
    public void onChatsLoaded(ChatsEvent chatsEvent) {
        hideLoading();
        if (chatsEvent.getException() != null) {
            view.onErrorLoadChats(chatsEvent.getException());
        } else {
            view.onChatsLoaded(chatsEvent.getChats());
        }
    }


    @Subscribe
    public void onMessagesLoaded(MessagesEvent messagesEvent) {
        hideLoading();
        if (messagesEvent.getException() != null) {
            view.onErrorLoadMessages(messagesEvent.getException());
        } else {
            view.onMessagesLoaded(messagesEvent.getMessages());
        }
    }

    @Subscribe
    public void onMessageSent(MessageEvent messageEvent) {
        hideLoading();
        if (messageEvent.getException() != null) {
            view.onErrorSendMessage(messageEvent.getException());
        } else {
            view.onMessageSent(messageEvent.isResult());
        }
    }

    /**
     * This subscribes to bare ParseException, so any ParseException posted on the bus while this
     * presenter is registered lands here, whatever operation raised it.
     */
    @Subscribe
    public void onErrorLoadChats(ParseException e) {
        hideLoading();
        view.onErrorLoadChats(e);

    }

    @Subscribe
    public void onAllMessagesLoad(ChatEventGetAllMessage chatEvent) {
        hideLoading();

        if (chatEvent.getException() != null) {
            view.onErrorLoadAllMessage(chatEvent.getException());
        } else {
            view.onAllMessagesLoad(chatEvent);
        }
    }


    /**
     * A failed delete is only printed. The view is told nothing beyond having its loading state
     * hidden.
     */
    @Subscribe
    public void onChatDeleted(ChatEventDeleteChat chatEvent) {
        hideLoading();

        if (chatEvent.getException() != null) {
            chatEvent.getException().printStackTrace();
        } else {
            view.onChatDeleted(chatEvent);
        }
    }


    public void loadChat(String objectId) {
        showLoading();
        interactor.executeLoadChat(objectId);
    }

    public void loadChatsBySender(Userinfo user) {
        showLoading();
        interactor.executeLoadChatsBySender(user);

    }

    public void loadChatsByReceiver(Userinfo user) {
        showLoading();
        interactor.executeLoadChatsByReceiver(user);

    }

    public void loadChats(Userinfo user) {
        showLoading();
        interactor.executeLoadChatsByUser(user);
    }

    public void loadChatsBySenderAndReceiver(Userinfo sender, Userinfo receiver) {
        showLoading();
        interactor.executeLoadChatsBySendAndReceiver(sender, receiver);
    }

    public void loadMessages(List<String> messagelist) {
        showLoading();
        interactor.executeLoadMessages(messagelist);
    }

    /**
     * With loadingEnabled false no loading view is shown, though onMessagesLoaded still calls
     * hideLoading when the result arrives.
     */
    public void loadMessages(Chat chat, boolean loadingEnabled) {
        if (loadingEnabled) {
            showLoading();
        }
        interactor.executeLoadMessages(chat);
    }


    /**
     * Sends without showing a loading view; onMessageSent still hides it when the result arrives.
     */
    public void sendMessage(Message message, Chat chat) {
        interactor.sendMessage(message, chat);
    }


    public void getAllMessages(Chat chat, Userinfo user) {
        showLoading();
        interactor.executeGetAllMessages(chat, user);
    }

    /**
     * Hands the chat and message list to executeDeleteMessagesAndChat, then passes the same list
     * to deleteAllMessages, in that order.
     */
    public void deleteMessagesAndChat(Chat chat, List<Message> messageList) {

        showLoading();
        interactor.executeDeleteMessagesAndChat(chat, messageList);
        interactor.deleteAllMessages(messageList);
    }

    public void loadChatsFromBBDD(Userinfo userinfo) {

        showLoading();
        interactor.executeLoadChatsByUserFromBBDD(userinfo);
    }
}
