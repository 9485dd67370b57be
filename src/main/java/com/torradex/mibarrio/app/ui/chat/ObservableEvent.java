/*
 * Makes Observable.setChanged public so NotificationCenter can mark events before notifying.
 */
package com.torradex.mibarrio.app.ui.chat;

import java.util.Observable;

public class ObservableEvent extends Observable {

    @Override public void setChanged() {
        super.setChanged();
    }
}
