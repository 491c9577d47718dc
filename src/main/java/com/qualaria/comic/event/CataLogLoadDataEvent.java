/*
 * No-argument callback fired when EventManage.GetCataLogLoadDataEvent is called.
 */
package com.qualaria.comic.event;

public interface CataLogLoadDataEvent {
	public void OnComplete();
}
