/*
 * Callback given an int state by EventManage.GetSubEvent.
 */
package com.qualaria.comic.event;

public interface SubEvent {
	public void OnReFreshSubState(int state);
}
