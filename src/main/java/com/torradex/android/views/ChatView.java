/*
 * Chat screen callbacks on top of AtomicView's loading pair. Chat lists, single chats, all
 * messages, message lists, saving and sending each report success through one method and failure
 * as a ParseException through another.
 */
package com.torradex.android.views;

import com.torradex.android.data.model.parse.Chat;
import com.torradex.android.data.model.parse.Message;
import com.torradex.android.events.ChatEvent;
import com.torradex.android.events.ChatEventDeleteChat;
import com.torradex.android.events.ChatEventGetAllMessage;
import com.parse.ParseException;

import java.util.List;

public interface ChatView extends AtomicView{

    void onErrorLoadChats(ParseException e);
    void onErrorLoadAllMessage(ParseException error);

    void onChatsLoaded(List<Chat> objects);

    void onErrorSaveChat(ParseException e);

    void onChatSaved(boolean b);

    void onMessageSent(boolean b);

    void onErrorSendMessage(ParseException e);

    void onMessagesLoaded(List<Message> objects);

    void onChatLoaded(ChatEvent chatEvent);

    void onAllMessagesLoad(ChatEventGetAllMessage chatEventGetAllMessages);

    void onErrorLoadMessages(ParseException e);

    /**
     * Deletion is the only operation here without a matching ParseException callback.
     */
    void onChatDeleted(ChatEventDeleteChat eventDeleteChat);

    void onErrorLoadChat(ParseException e);
}
