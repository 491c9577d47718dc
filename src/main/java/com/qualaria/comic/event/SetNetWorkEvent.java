/*
 * No-argument callback that EventManage both implements with an empty body and dispatches.
 */
package com.qualaria.comic.event;

public interface SetNetWorkEvent {
	public void OnNetWorkEvent();
}
