/*
 * Listener with four no-argument callbacks; implementers must define all four, and none carries
 * data.
 */
package com.qualaria.comiclib.Interface;

public interface NetWorkEvent {
	public void OnWifi();
	public void OnDataNetWork();
	public void OnNOBreak();
	public void OnOnlyWiFI();
}
