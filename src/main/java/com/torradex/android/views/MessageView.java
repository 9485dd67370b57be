/*
 * Message callbacks on top of AtomicView's loading pair. Saving reports a boolean and loading
 * reports a Message list, and each has its own ParseException error method.
 */
package com.torradex.android.views;

import com.torradex.android.data.model.parse.Message;
import com.parse.ParseException;

import java.util.List;

public interface MessageView extends AtomicView {

    void onMessagesSaved(boolean b);

    void onErrorLoadMessages(ParseException e);

    void onErrorSaveMessages(ParseException e);

    void onMessagesLoaded(List<Message> objects);

}
