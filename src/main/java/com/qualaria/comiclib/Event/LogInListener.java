/*
 * Callback with no arguments; EventManage keeps one and ignores null registrations.
 */
package com.qualaria.comiclib.Event;

public interface LogInListener {
	public void OnLogIn();
}
