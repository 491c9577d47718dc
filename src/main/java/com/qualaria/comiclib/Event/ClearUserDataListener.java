/*
 * Callback that is given a single boolean flag and is asked to clear user data.
 */
package com.qualaria.comiclib.Event;

public interface ClearUserDataListener {
	public void ClearUserData(boolean b);
}
