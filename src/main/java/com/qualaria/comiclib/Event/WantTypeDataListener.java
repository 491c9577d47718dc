/*
 * Request callback with no arguments, fired by EventManage's GetIWanttoTypeData.
 */
package com.qualaria.comiclib.Event;

public interface WantTypeDataListener {
	public void OnIWanttoTypeData();
}
