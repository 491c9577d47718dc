/*
 * Callback with no arguments; EventManage notifies every instance stored in its integer slot map.
 */
package com.qualaria.comiclib.Event;

public interface DeleteDownOrderIdxListener {
	public void OnDeleteDownOrderIdx();
}
