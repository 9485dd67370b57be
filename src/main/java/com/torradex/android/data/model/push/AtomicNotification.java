package com.torradex.android.data.model.push;

import java.io.Serializable;

/**
 * A received push as handed to the screens, through NotificationCenter observers or the "data"
 * extra of an Intent.
 */
public class AtomicNotification implements Serializable {

    private final NotificationData data;

    public AtomicNotification(NotificationData data) {
        this.data = data;
    }

    public NotificationData getData() {
        return data;
    }
}
