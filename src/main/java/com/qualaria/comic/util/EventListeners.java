/*
 * Keeps its own table of names and listeners, separate from the app-wide EventDispatcher, and
 * delivers an event to every listener added under that event's name. The two lists are parallel by
 * index and guarded by the object's lock. post copies the matching listeners under the lock and
 * calls them after releasing it, so a listener may add or clear while handling an event without a
 * concurrent modification error.
 */
package com.qualaria.comic.util;

import com.beltetec.lib.event.core.Event;
import com.beltetec.lib.event.core.EventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The listeners of one data object's events, by name: an event it posts reaches its own
 * listeners only, not those of another screen's object of the same kind.
 */
public class EventListeners {

    private final List<String> names = new ArrayList<String>();
    private final List<EventListener> listeners = new ArrayList<EventListener>();

    public synchronized void add(String name, EventListener listener) {
        // The same listener added twice under one name is called twice per post.
        names.add(name);
        listeners.add(listener);
    }

    @SuppressWarnings("unchecked")
    public void post(Event event) {
        List<EventListener> hearing = new ArrayList<EventListener>();
        synchronized (this) {
            for (int i = 0; i < names.size(); i++) {
                if (names.get(i).equals(event.getName())) hearing.add(listeners.get(i));
            }
        }
        // Listeners run on the posting thread, in the order they were added.
        for (EventListener listener : hearing) listener.onEvent(event);
    }

    public void post(String name, Object data) {
        post(new Event(name, data));
    }

    public synchronized void clear() {
        names.clear();
        listeners.clear();
    }
}
