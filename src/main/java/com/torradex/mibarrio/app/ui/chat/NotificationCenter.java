package com.torradex.mibarrio.app.ui.chat;

import com.torradex.android.utils.logging.LogD;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Maps an event name to one shared ObservableEvent. All observers of a name are notified together.
 */
public class NotificationCenter {

    private static final String TAG = NotificationCenter.class.getSimpleName();
    private HashMap<String, ObservableEvent> observables = new HashMap<>();
    private static NotificationCenter INSTANCE;

    /**
     * Created lazily on first call, without synchronization.
     */
    public static NotificationCenter getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NotificationCenter();
        }
        return INSTANCE;
    }

    /**
     * Start observing the data change of this object.
     *
     * @param notification the event name for this action
     * @param observer the object that wishes to be notified of the change.
     */
    public void addObserver(String notification, Observer observer) {
        // The first observer of a name creates its event. Later observers join the same one.
        ObservableEvent observable = observables.get(notification);
        if (observable == null) {
            observable = new ObservableEvent();
            observables.put(notification, observable);
        }
        observable.addObserver(observer);
    }

    /**
     * Stop observing the data change of this object and drop the event once it has no observers left.
     *
     * @param notification The event name for this action.
     * @param observer The object to be removed, it should be registered previously.
     */
    public void removeObserver(String notification, Observer observer) {
        LogD.d(TAG, "removeObserver");
        Observable observable = observables.get(notification);
        if (observable != null) {
            observable.deleteObserver(observer);
            // The event is dropped only when no other observers remain. A later addObserver then
            // starts a new event.
            if (observable.countObservers() == 0) {
                observables.remove(notification);
            }
        }
    }

    /**
     * Check if some event was registered with the name
     *
     * @param notification The event name.
     * @return true if some event was registered with the name, false in other case.
     */
    public boolean isObserver(String notification) {
        Observable observable = observables.get(notification);
        return observable != null;
    }

    /**
     * Send the change of the values.
     *
     * @param notification The event name.
     * @param object optional arguments for notify the change.
     */
    public void postNotification(String notification, Object object) {
        ObservableEvent observable = observables.get(notification);
        if (observable != null) {
            // notifyObservers delivers nothing unless the changed flag is set first. It clears the
            // flag after delivering.
            observable.setChanged();
            if (object == null) {
                observable.notifyObservers();
            } else {
                observable.notifyObservers(object);
            }
        }
    }

    /**
     * Notify every registered event.
     *
     * @param object optional arguments for notify the change.
     */
    public void updateAllObservers(Object object) {
        // The loop walks a copy of the map, so an observer that adds or removes an event name
        // inside update does not disturb it.
        for (Map.Entry<String, ObservableEvent> entry : new HashMap<>(observables).entrySet()) {
            ObservableEvent observable = observables.get(entry.getKey());
            if (observable != null) {
                observable.setChanged();
                if (object == null) {
                    observable.notifyObservers();
                } else {
                    observable.notifyObservers(object);
                }
            }
        }
    }

    public int getCountObservers() {
        return (observables == null) ? 0 : observables.size();
    }
}
