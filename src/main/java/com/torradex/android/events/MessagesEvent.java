package com.torradex.android.events;

import com.torradex.android.data.model.parse.Message;

import java.util.ArrayList;
import java.util.List;

public class MessagesEvent extends ParseEvent {
    /**
     * The messages of a chat. It starts empty rather than null.
     */
    List<Message> messages = new ArrayList<>();

    public MessagesEvent(boolean result) {
        super(result);
    }

    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }
}
