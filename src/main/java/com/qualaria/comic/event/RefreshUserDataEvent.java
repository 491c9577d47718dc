/*
 * Refresh callback; EventManage notifies each registered instance until it is removed.
 */
package com.qualaria.comic.event;

public interface RefreshUserDataEvent {
	public void OnRefresh();
}
