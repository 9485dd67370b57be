/*
 * Runs Parse queries for chats and messages and delivers results by posting events on the
 * BusProvider bus instead of returning them. Public execute methods check their input first. Most
 * of them post a bare ParseException with OTHER_CAUSE for null or empty input;
 * executeGetAllMessages posts a failed event instead. Valid input goes to private loaders. Each
 * result callback wraps the list or object and the exception in an event, with the result code
 * from ParseUtils.getResultParseCallback. Loading all chats of a user also refreshes ChatsManager
 * and the local datastore, which is the fallback when the connection fails. Deleting a chat marks
 * it per user and removes it once both participants have marked it.
 */
package com.torradex.android.interactors;

import android.text.TextUtils;

import com.torradex.android.bus.BusProvider;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.Chat;
import com.torradex.android.data.model.parse.Message;
import com.torradex.android.events.ChatEvent;
import com.torradex.android.events.ChatEventDeleteChat;
import com.torradex.android.events.ChatEventGetAllMessage;
import com.torradex.android.events.ChatsEvent;
import com.torradex.android.events.MessageEvent;
import com.torradex.android.events.MessagesEvent;
import com.torradex.android.managers.ChatsManager;
import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.ParseUtils;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.user.UserInfoUtils;
import com.torradex.android.views.ChatView;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatInteractor {

    public static final String TAG = ChatInteractor.class.getSimpleName();
    private final ChatView view;

    public ChatInteractor(ChatView view) {
        this.view = view;
    }

    public void executeLoadChat(String idChat) {
        if (!TextUtils.isEmpty(idChat)) {
            loadChat(idChat);
        }else{
            // Subscribers receive this as a bare ParseException on the bus, not as a ChatEvent.
            BusProvider.get().post(new ParseException(ParseException.OTHER_CAUSE,"idChat null"));
        }
    }

    public void executeLoadChatsByReceiver(Userinfo user) {
        if(user!=null){
            loadChatsByReceiver(user);
        }else{
            BusProvider.get().post(new ParseException(ParseException.OTHER_CAUSE,"user receiver null"));
        }
    }

    public void executeLoadChatsBySendAndReceiver(Userinfo sender,Userinfo receiver) {
        if(sender!=null && receiver!=null){
            loadChatsBySenderAndReceiver(sender,receiver);
        }else{
            BusProvider.get().post(new ParseException(ParseException.OTHER_CAUSE,"user receiver or sender null"));
        }
    }

    public void executeLoadChatsBySender(Userinfo user) {
        if(user!=null){
            loadChatsBySender(user);
        }else{
            BusProvider.get().post(new ParseException(ParseException.OTHER_CAUSE,"user sender null"));
        }
    }

    public void executeLoadChatsByUser(Userinfo user) {
        if(user!=null){
            loadChatsByUser(user);
        }else{
            BusProvider.get().post(new ParseException(ParseException.OTHER_CAUSE,"user null"));
        }
    }

    private void loadChatsByReceiver(Userinfo user) {
        ParseQuery<Chat> query = ParseQuery.getQuery("Chats");
        query.whereEqualTo("receiver", user);
        // Results are capped at 1000 chats; any beyond that are not returned.
        query.setLimit(1000);
        query.findInBackground(getChats());
    }

    private void loadChatsBySender(Userinfo user) {
        ParseQuery<Chat> query = ParseQuery.getQuery("Chats");
        query.whereEqualTo("sender", user);
        query.setLimit(1000);
        query.findInBackground(getChats());
    }
    private void loadChatsByUser(final Userinfo user) {
        ParseQuery<Chat> senderQuery = ParseQuery.getQuery("Chats");
        senderQuery.whereEqualTo("sender", user);
        ParseQuery<Chat> receiverQuery = ParseQuery.getQuery("Chats");
        receiverQuery.whereEqualTo("receiver", user);
        List<ParseQuery<Chat>> queries = new ArrayList<ParseQuery<Chat>>();
        queries.add(senderQuery);
        queries.add(receiverQuery);

        // The OR of the sender and receiver queries returns every chat in which the user takes
        // part, in either role.
        ParseQuery<Chat> query = ParseQuery.or(queries);

        // do not search marked as deleted
        query.whereNotContainedIn("users_marked_as_deleted", Arrays.asList(user));

        query.include("sender");
        // Newest activity first.
        query.addDescendingOrder("updatedAt");
        query.setLimit(1000);
        query.findInBackground(new FindCallback<Chat>() {
            @Override
            public void done(final List<Chat> list, ParseException e) {
                // setChats receives the list only when e is not set.
                if (e == null) {
                    // ChatsManager keeps its previous chats when the query fails.
                    ChatsManager.getInstance().setChats(list);
                }

                // Unpinning before pinning replaces the stored copies with the fresh list. If
                // the query fails with CONNECTION_FAILED, the chats are reloaded from the local
                // datastore, which posts a second ChatsEvent.
                if (e != null) {
                    if (e.getCode() == ParseException.CONNECTION_FAILED) {
                        loadChatsByUserFromBBDD(user);
                    }
                } else if (list != null) {
                ParseObject.unpinAllInBackground(list, new DeleteCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {
                            if (list != null) {
                                ParseObject.unpinAllInBackground(list, new DeleteCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        ParseObject.pinAllInBackground(list);
                                    }
                                });

                            }
                        }else{
                            e.printStackTrace();
                            if(e.getCode()== ParseException.CONNECTION_FAILED){
                                loadChatsByUserFromBBDD(user);
                            }
                        }
                    }
                });
                }
                // The event is posted in every case, including failure. On CONNECTION_FAILED,
                // subscribers first get the failed event and then the local-datastore result.
                ChatsEvent event = new ChatsEvent(ParseUtils.getResultParseCallback(e));
                event.setChats(list);
                event.setException(e);
                BusProvider.get().post(event);
            }
        });
    }

    private void loadChatsBySenderAndReceiver(Userinfo sender, Userinfo receiver) {
        List<Userinfo> users = new ArrayList<>();
        users.add(sender);
        users.add(receiver);
        ParseQuery<Chat> query = ParseQuery.getQuery("Chats");
        // Matches chats whose "users" array holds both users, whichever of them sent the chat.
        query.whereContainsAll("users", users);
        query.setLimit(1000);
        query.findInBackground(getChats());
    }

    private FindCallback<Chat> getChats() {
        return new FindCallback<Chat>() {
            @Override
            public void done(List<Chat> chats, ParseException e) {
                ChatsEvent event = new ChatsEvent(ParseUtils.getResultParseCallback(e));
                event.setChats(chats);
                event.setException(e);
                BusProvider.get().post(event);
            }
        };
    }

    private void loadChat(String idChat) {
        ParseQuery<Chat> query = ParseQuery.getQuery("Chats");
        // Looks up one chat by id, with receiver and sender objects included. getFirstInBackground
        // reports OBJECT_NOT_FOUND when no chat matches.
        query.whereEqualTo("objectId", idChat);
        query.include("receiver");
        query.include("sender");
        query.setLimit(1000);
        query.orderByAscending("updatedAt");
        query.getFirstInBackground(getChat());
    }

    private GetCallback<Chat> getChat() {
        return new GetCallback<Chat>() {
            @Override
            public void done(final Chat chat, ParseException e) {
                ChatEvent event = new ChatEvent(ParseUtils.getResultParseCallback(e));
                try {
                    // The receiver is worked out relative to the current user's id. Any exception
                    // thrown while resolving it is printed, and the event is still posted without
                    // a receiver.
                    event.setReceiver(UserInfoUtils.getReceiverForChat(chat,UserManager.getInstance().getUserInfo().getObjectId()));

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                event.setChat(chat);
                event.setException(e);
                BusProvider.get().post(event);
            }
        };
    }

    public void executeLoadMessages(Chat chat) {
        loadMessages(chat);
    }

    public void executeLoadMessages(List<String> messages) {
        loadMessages(messages);
    }

    private void loadMessages(List<String> messages) {
        ParseQuery<Message> query = ParseQuery.getQuery("Messages");
        // Fetches the listed message ids, capped at 1000. No order is set, so the order the server
        // returns is kept.
        query.whereContainedIn("objectId",messages);
        query.include("sender");
        query.setLimit(1000);
        query.findInBackground(getMessagesCallback());
    }


    private void loadMessages(Chat chat) {
        ParseQuery<Message> query = ParseQuery.getQuery("Messages");
        query.whereEqualTo("chat", chat);
        query.include("sender");
        // Oldest message first, so the list reads in conversation order.
        query.orderByAscending("createdAt");
        query.setLimit(1000);
        query.findInBackground(getMessagesCallback());
    }

    private FindCallback<Message> getMessagesCallback() {
        return new FindCallback<Message>() {
            @Override
            public void done(List<Message> messages, ParseException e) {
                MessagesEvent event = new MessagesEvent(ParseUtils.getResultParseCallback(e));
                event.setMessages(messages);
                event.setException(e);
                BusProvider.get().post(event);
            }
        };
    }

    public void sendMessage(Message message,Chat chat) {
        // A successful save posts a MessageEvent. A failure is printed and posts a MessageEvent
        // with the exception attached.
        message.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    LogD.d(TAG, "Message saved");

                    MessageEvent event = new MessageEvent(ParseUtils.getResultParseCallback(e));
                    event.setException(e);
                    BusProvider.get().post(event);

                } else {
                    e.printStackTrace();
                    MessageEvent event = new MessageEvent(ParseUtils.getResultParseCallback(e));
                    event.setException(e);
                    BusProvider.get().post(event);
                }
            }
        });

    }

    public void executeGetAllMessages(Chat chatSelected,Userinfo user) {
        // A null chat or user posts a ChatEventGetAllMessage that carries a failure result and no
        // messages, then returns.
        if(chatSelected==null) { BusProvider.get().post(new ChatEventGetAllMessage(ParseUtils.getResultParseCallback(new ParseException(ParseException.OTHER_CAUSE,"chatselected null")))); return; }
        if(user==null) { BusProvider.get().post(new ChatEventGetAllMessage(ParseUtils.getResultParseCallback(new ParseException(ParseException.OTHER_CAUSE,"user null")))); return; }

        ParseQuery<Message> querySentByUser = ParseQuery.getQuery("Messages");
        querySentByUser.whereEqualTo("chat", chatSelected);
        querySentByUser.whereEqualTo("sender", user);

        List<ParseQuery<Message>> queries = new ArrayList<>();
        queries.add(querySentByUser);

        // The OR wraps a single query, so the result is the messages of this chat sent by this
        // user.
        ParseQuery<Message> query = ParseQuery.or(queries);

        query.findInBackground(new FindCallback<Message>() {
            @Override
            public void done(List<Message> list, ParseException e) {
                ChatEventGetAllMessage event = new ChatEventGetAllMessage(ParseUtils.getResultParseCallback(e));
                event.setMessages(list);
                event.setException(e);
                BusProvider.get().post(event);
            }
        });

    }

    /**
     * A chat is deleted once both receiver and sender have deleted it: the current user counts as
     * marked, the other must already appear in users_marked_as_deleted. Otherwise the current user
     * is added to that list.
     */
    public void executeDeleteMessagesAndChat(final Chat chatSelected,List<Message> messages) {
        //marca borrado de chat

        List<Userinfo> usersMarkedDeleted = chatSelected.getList("users_marked_as_deleted");
        // With no list yet, no one has marked the chat, so the current user is simply marked.
        if(usersMarkedDeleted!=null){
            String me = UserManager.getInstance().getUserInfo().getObjectId();
            // Each flag starts true when the current user holds that role, since the current user
            // now counts as marked.
            boolean receiver_marked_deleted_chat = chatSelected.getReceiver().getObjectId().equalsIgnoreCase(me);
            boolean sender_marked_deleted_chat = chatSelected.getSender().getObjectId().equalsIgnoreCase(me);
            // Sets the flag of any role whose user is already in the marked list. For example,
            // with receiver A, sender B and current user A, a list of [B] makes both flags true
            // and the chat is deleted. An empty list leaves only the receiver flag true, so A is
            // added to the list.
            for (int i = 0; i < usersMarkedDeleted.size(); i++) {
                Userinfo user = usersMarkedDeleted.get(i);
                if(user.getObjectId().equalsIgnoreCase(chatSelected.getReceiver().getObjectId())){
                    receiver_marked_deleted_chat = true;
                };
                if(user.getObjectId().equalsIgnoreCase(chatSelected.getSender().getObjectId())){
                    sender_marked_deleted_chat = true;
                }
                if(user.getObjectId().equalsIgnoreCase(UserManager.getInstance().getUserInfo().getObjectId())){
                }
            }
            if(receiver_marked_deleted_chat && sender_marked_deleted_chat){
                // Deleting posts a ChatEventDeleteChat with the result; the messages argument is
                // not touched on this path.
                chatSelected.deleteInBackground(new DeleteCallback() {
                    @Override
                    public void done(ParseException e) {
                        ChatEventDeleteChat event = new ChatEventDeleteChat(ParseUtils.getResultParseCallback(e));
                        event.setException(e);
                        BusProvider.get().post(event);

                    }
                });

            }else{
                markerChatLikeDeleted(chatSelected, UserManager.getInstance().getUserInfo());

            }

        }else{
            // no hay ninguno marcado para borrar. Marcar el usuario con un addALLUnique

            markerChatLikeDeleted(chatSelected, UserManager.getInstance().getUserInfo());
        }
    }

    private void markerChatLikeDeleted(Chat chatSelected, Userinfo userInfo) {
        // addAllUnique adds the user to the array only when not already present, so repeated
        // deletes do not duplicate the entry.
        chatSelected.addAllUnique("users_marked_as_deleted",Arrays.asList(userInfo));
        chatSelected.saveInBackground(getMarkerDeletedChatCallback());

    }

    private SaveCallback getMarkerDeletedChatCallback() {
        return new SaveCallback() {
            @Override
            public void done(ParseException e) {
                ChatEventDeleteChat event = new ChatEventDeleteChat(ParseUtils.getResultParseCallback(e));
                event.setException(e);
                BusProvider.get().post(event);
            }
        };
    }

    public void deleteAllMessages(List<Message> messages) {
        if(messages!=null && messages.size()>0) {
            for(int i=0; i<messages.size();i++){
                // Each delete runs on its own in the background; failures are only printed.
                messages.get(i).deleteInBackground(new DeleteCallback() {
                    @Override
                    public void done(ParseException e) {
                        if(e==null){
                            LogD.i(TAG,"Message deleted");
                        }else{
                            e.printStackTrace();
                        }
                    }
                });

            }
            // Posted as soon as the deletes have been started, with a success result, before any
            // of them has finished.
            ChatEventDeleteChat event = new ChatEventDeleteChat(ParseUtils.getResultParseCallback(null));
            BusProvider.get().post(event);

        }else{
            LogD.i(TAG, "No messages to delete");
        }

    }

    public void executeLoadChatsByUserFromBBDD(Userinfo user) {
        if(user!=null){
            loadChatsByUserFromBBDD(user);
        }else{
            BusProvider.get().post(new ParseException(ParseException.OTHER_CAUSE, "user receiver null"));
        }
    }

    private void loadChatsByUserFromBBDD(Userinfo user) {
        ParseQuery<Chat> senderQuery = ParseQuery.getQuery("Chats");
        senderQuery.whereEqualTo("sender", user);
        ParseQuery<Chat> receiverQuery = ParseQuery.getQuery("Chats");
        receiverQuery.whereEqualTo("receiver", user);
        List<ParseQuery<Chat>> queries = new ArrayList<ParseQuery<Chat>>();
        queries.add(senderQuery);
        queries.add(receiverQuery);

        ParseQuery<Chat> query = ParseQuery.or(queries);

        // Reads only objects pinned locally, which loadChatsByUser stores after each successful
        // fetch.
        query.fromLocalDatastore();

        // do not search marked as deleted
        query.whereNotContainedIn("users_marked_as_deleted", Arrays.asList(user));

        query.include("sender");
        query.setLimit(1000);
        query.findInBackground(new FindCallback<Chat>() {
            @Override
            public void done(List<Chat> list, ParseException e) {
                ChatsEvent event = new ChatsEvent(ParseUtils.getResultParseCallback(e));
                event.setChats(list);
                // e is checked first, so list.size() runs only on success. An empty local result
                // leaves ChatsManager's current chats unchanged.
                if(e==null && list.size()!=0) {
                    ChatsManager.getInstance().setChats(list);
                }
                event.setException(e);
                BusProvider.get().post(event);
            }
        });
    }
}
