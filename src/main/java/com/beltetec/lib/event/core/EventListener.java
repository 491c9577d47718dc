/*
 * T is the Event subclass the listener expects to receive.
 */
package com.beltetec.lib.event.core;

/**
 * Hears the events posted under the name it is registered with.
 */
public interface EventListener<T extends Event> {
	void onEvent(T event);
}
