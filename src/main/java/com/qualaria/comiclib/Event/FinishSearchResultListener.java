/*
 * Callback given one boolean through ResultBoolean; it is forwarded only when a listener is
 * registered.
 */
package com.qualaria.comiclib.Event;

public interface FinishSearchResultListener {
	public void ResultBoolean(boolean end);
}
