package com.beltetec.lib.event.core;

/**
 * A listener, under the name the data classes take it by.
 */
public interface EventCallback<T extends Event> extends EventListener<T> {
}
