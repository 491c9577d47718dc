/*
 * Alpha callback type shared by EventManage's home and activities header slots.
 */
package com.qualaria.comic.event;

public interface HomeHeadBgAlphaEvent {
	public void OnReFreshAlpha(int alpha);
}
