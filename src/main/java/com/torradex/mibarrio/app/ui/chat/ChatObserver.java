/*
 * An Observable that callers fire with an AtomicNotification. setChanged must come first, or
 * java.util.Observable notifies no observer.
 */
package com.torradex.mibarrio.app.ui.chat;

import com.torradex.android.data.model.push.AtomicNotification;

import java.util.Observable;

public class ChatObserver extends Observable {

    public ChatObserver() {
    }

    public void triggersObservers(AtomicNotification data){
        setChanged();
        notifyObservers(data);
    }

}
