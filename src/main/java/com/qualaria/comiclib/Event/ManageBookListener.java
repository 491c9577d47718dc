/*
 * Callback that receives an untyped object together with a current page number.
 */
package com.qualaria.comiclib.Event;

public interface ManageBookListener {
	public void OnManageBook(Object obj,int currentpage);
}
