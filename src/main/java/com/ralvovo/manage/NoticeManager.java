package com.ralvovo.manage;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's notification hub: observers register for notification ids, and a posted
 * notification is handed, with its arguments, to every observer of its id, on the posting
 * thread.
 */
public class NoticeManager {

    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, Object... args);
    }

    /**
     * volatile so that the double-checked getInstance never hands out a half-built instance.
     */
    private static volatile NoticeManager instance;

    private final SparseArray<List<NotificationCenterDelegate>> observers = new SparseArray<>();

    public static NoticeManager getInstance() {
        if (instance == null) {
            synchronized (NoticeManager.class) {
                if (instance == null) {
                    instance = new NoticeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Drops every observer; the next getInstance starts empty.
     */
    public void resetInstance() {
        // Same lock as getInstance's creation. An instance still held by a caller stays usable,
        // but it has no observers.
        synchronized (NoticeManager.class) {
            synchronized (observers) {
                observers.clear();
            }
            instance = null;
        }
    }

    /**
     * Registers the observer for each of the ids; registering twice for an id counts once.
     */
    public void addObserver(NotificationCenterDelegate observer, int... ids) {
        if (observer == null || ids == null) {
            return;
        }
        synchronized (observers) {
            for (int id : ids) {
                List<NotificationCenterDelegate> list = observers.get(id);
                if (list == null) {
                    list = new ArrayList<>();
                    observers.put(id, list);
                }
                // contains uses equals, so an observer registered twice is still called once per
                // post.
                if (!list.contains(observer)) {
                    list.add(observer);
                }
            }
        }
    }

    /**
     * Unregisters the observer from every id.
     */
    public void removeObserver(NotificationCenterDelegate observer) {
        synchronized (observers) {
            // Lists are only emptied; their ids stay in the array.
            for (int i = 0; i < observers.size(); i++) {
                observers.valueAt(i).remove(observer);
            }
        }
    }

    /**
     * Hands the notification to the observers of its id; an observer added or removed meanwhile
     * does not change this delivery.
     */
    public void postNotificationName(int id, Object... args) {
        List<NotificationCenterDelegate> targets;
        synchronized (observers) {
            List<NotificationCenterDelegate> list = observers.get(id);
            if (list == null || list.isEmpty()) {
                return;
            }
            // The copy lets observers run outside the lock. An observer may then add or remove
            // observers during delivery without breaking the loop.
            targets = new ArrayList<>(list);
        }
        for (NotificationCenterDelegate observer : targets) {
            // Runs on the posting thread. An exception from one observer stops delivery to the
            // rest.
            observer.didReceivedNotification(id, args);
        }
    }
}
