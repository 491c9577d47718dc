/*
 * Callback with no arguments, held in a single slot and fired by GetExitLogInCommentEvent.
 */
package com.qualaria.comiclib.Event;

public interface ExitLogInListener {
	public void OnExitLogIn();
}
