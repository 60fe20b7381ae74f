/*
 * Keeps one process-wide EventDispatcher, created on the first getInstance call with the default
 * thread scheduler. register and unregister first check the object's registration state, so a
 * repeated call does nothing.
 */
package app.events;

import com.framework.rxbus.thread.ThreadSchedulers;

public class EventBus {
    private static EventDispatcher bus;

    public static synchronized EventDispatcher getInstance() {
        EventDispatcher instance;

        synchronized (EventBus.class) {
            if (bus == null) {
                bus = new EventDispatcher(ThreadSchedulers.DEFAULT);
            }
            instance = bus;
        }
        return instance;
    }

    public static void register(Object obj) {
        if (!getInstance().isRegistered(obj)) {
            getInstance().register(obj);
        }
    }

    public static void unregister(Object obj) {
        if (getInstance().isRegistered(obj)) {
            getInstance().unregister(obj);
        }
    }
}
