/*
 * A lazily created singleton keeping a list of listeners per event name. register and unregister
 * change the map under the dispatcher's lock. post only copies the list under that lock and calls
 * the listeners outside it, so a slow listener does not block registration.
 */
package com.beltetec.lib.event.dispatch;

import com.beltetec.lib.event.core.Event;
import com.beltetec.lib.event.core.EventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands each posted event to the listeners registered under its name, at once, on the posting
 * thread (a listener that touches views moves to the UI thread itself).
 */
public class EventDispatcher {
	private static EventDispatcher m_oInstance = null;

	private final Map<String, List<EventListener>> m_oListeners = new HashMap<String, List<EventListener>>();

	public static synchronized EventDispatcher getInstance() {
		if (m_oInstance == null) m_oInstance = new EventDispatcher();
		return m_oInstance;
	}

	public synchronized void register(String name, EventListener listener) {
		if (name == null || listener == null) return;
		List<EventListener> list = m_oListeners.get(name);
		if (list == null) {
			list = new ArrayList<EventListener>();
			m_oListeners.put(name, list);
		}
		// A listener is kept once per name; registering it again under that name does nothing,
		// though it may sit under several names.
		if (!list.contains(listener)) list.add(listener);
	}

	public synchronized void unregister(String name, EventListener listener) {
		List<EventListener> list = m_oListeners.get(name);
		if (list == null) return;
		list.remove(listener);
		// Empty lists are dropped, so post finds no entry and returns at once.
		if (list.isEmpty()) m_oListeners.remove(name);
	}

	@SuppressWarnings("unchecked")
	public void post(Event event) {
		if (event == null || event.getName() == null) return;
		List<EventListener> copy;
		synchronized (this) {
			List<EventListener> list = m_oListeners.get(event.getName());
			if (list == null) return;
			// a listener may register or unregister while the event is handed on
			copy = new ArrayList<EventListener>(list);
		}
		for (EventListener listener : copy) {
			// A listener added during this loop hears only later events, while one removed during
			// it still gets this event.
			listener.onEvent(event);
		}
	}
}
