package com.torradex.android.events;

import com.torradex.android.data.model.parse.Message;

import java.util.ArrayList;
import java.util.List;

public class ChatEventGetAllMessage extends ParseEvent {
    /**
     * Every message of the chat sent by the user. It starts empty rather than null.
     */
    List<Message> messages = new ArrayList<>();

    public ChatEventGetAllMessage(boolean result) {
        super(result);
    }

    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }
}
