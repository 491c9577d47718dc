/*
 * A second callback with the same object-and-page shape as ManageBookListener.
 */
package com.qualaria.comiclib.Event;

public interface ManageBookTwoListener {
	public void OnManageBookTwo(Object obj,int currentpage);
}
