/*
 * Completion callback kept in an EventManage list and cleared by CleanMainLoadComicEvent.
 */
package com.qualaria.comic.event;

public interface MainLoadComicEvent {
	public void OnLoadComplete();
}
