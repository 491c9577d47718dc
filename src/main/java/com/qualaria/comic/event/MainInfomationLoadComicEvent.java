/*
 * Completion callback; EventManage notifies every registered one in insertion order.
 */
package com.qualaria.comic.event;

public interface MainInfomationLoadComicEvent {
	public void OnLoadComplete();
}
