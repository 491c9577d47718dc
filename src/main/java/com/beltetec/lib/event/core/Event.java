/*
 * A fixed name with optional data; EventDispatcher routes by the name alone, and a null name makes
 * post ignore the event.
 */
package com.beltetec.lib.event.core;

/**
 * An event: a name, under which listeners register with the EventDispatcher, and an optional value.
 */
public class Event {
	private String m_sName;
	private Object m_oData;

	public Event(String name) {
		this(name, null);
	}

	public Event(String name, Object data) {
		m_sName = name;
		m_oData = data;
	}

	public String getName() {
		return m_sName;
	}

	public Object getData() {
		return m_oData;
	}
}
