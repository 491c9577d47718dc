/*
 * Registers a screen's listeners with the app-wide EventDispatcher and remembers each name and
 * listener pair, so release can unregister them all at once. Registrations count only between
 * start and release. post goes through the dispatcher, so it reaches every listener registered
 * under that name, not only this helper's.
 */
package com.qualaria.comic.util;

import com.beltetec.lib.event.core.Event;
import com.beltetec.lib.event.core.EventListener;
import com.beltetec.lib.event.dispatch.EventDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The event subscriptions of one screen: what it registers between start() and release() hears
 * the events posted under that name; release() ends them all.
 */
public class LifecycleHelper {

    private final List<String> names = new ArrayList<String>();
    private final List<EventListener> listeners = new ArrayList<EventListener>();
    private boolean started;

    public void start() {
        started = true;
    }

    public void register(String name, EventListener listener) {
        // Before start or after release a registration is dropped without notice, so start must
        // come first.
        if (!started) return;
        names.add(name);
        listeners.add(listener);
        EventDispatcher.getInstance().register(name, listener);
    }

    public void post(String name, Object data) {
        EventDispatcher.getInstance().post(new Event(name, data));
    }

    public void release() {
        for (int i = 0; i < names.size(); i++) {
            // Unregisters the same pairs that were registered and then forgets them, so a second
            // release does nothing.
            EventDispatcher.getInstance().unregister(names.get(i), listeners.get(i));
        }
        names.clear();
        listeners.clear();
        started = false;
    }
}
