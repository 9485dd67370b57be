/*
 * Wraps one row of the Parse class in typed accessors, so callers fill the text, both users, the
 * chat and the channel through column names kept in one place.
 */
package com.torradex.android.data.model.parse;

import com.torradex.android.data.model.Userinfo;
import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.io.Serializable;

/**
 * One chat message, stored in the Parse class "Messages". The channel names the push channel the
 * message goes out on ("sos_chat").
 */
@ParseClassName("Messages")
public class Message extends ParseObject implements Serializable {
    public static final String MESSAGE = "message";
    public static final String SENDER = "sender";
    public static final String RECEIVER = "receiver";
    public static final String CHAT = "chat";
    public static final String CHANNEL = "channel";

    public String getMessage() {
        return getString(MESSAGE);
    }

    public void setMessage(String message) {
        put(MESSAGE, message);
    }

    /**
     * Casts the stored sender pointer to Userinfo, so it yields null when no sender was set.
     */
    public Userinfo getSender() {
        return (Userinfo) getParseObject(SENDER);
    }

    /**
     * Writes the same SENDER column that getSender reads, even though the two method names differ.
     */
    public void setUserSender(Userinfo sender) {
        put(SENDER, sender);
    }

    public void setReceiver(Userinfo receiver) {
        put(RECEIVER, receiver);
    }

    public void setChat(Chat chat) {
        put(CHAT, chat);
    }

    public void setChannel(String channel) {
        put(CHANNEL, channel);
    }
}
