/*
 * Carries the outcome of a chat operation: the success flag and exception come from ParseEvent,
 * plus a chat and a receiving user, both null until set.
 */
package com.torradex.android.events;

import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.Chat;

public class ChatEvent extends ParseEvent {

    private Chat chat;
    Userinfo receiver;

    public Userinfo getReceiver() {
        return receiver;
    }

    public void setReceiver(Userinfo receiver) {
        this.receiver = receiver;
    }

    public ChatEvent(boolean result) {
        super(result);
    }

    public Chat getChat() {
        return chat;
    }

    public void setChat(Chat chat) {
        this.chat = chat;
    }

}
