/*
 * Callback that receives one int, the position passed to GetViewPageEvent.
 */
package com.qualaria.comiclib.Event;

public interface ViewPageListener {
	public void ViewPageOnClickListener(int currentitem);
}
