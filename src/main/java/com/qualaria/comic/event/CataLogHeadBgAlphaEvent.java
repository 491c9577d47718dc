/*
 * Callback taking an int alpha, fired through EventManage.GetCataLogHeadBgAlphaEvent.
 */
package com.qualaria.comic.event;

public interface CataLogHeadBgAlphaEvent {
	public void OnReFreshAlpha(int alpha);
}
