/*
 * No-argument callback fired by EventManage.GetUpDataVersionReqEvent when one is set.
 */
package com.qualaria.comic.event;

public interface UpDataVersionReqEvent {
	public void OnReqComplete();
}
