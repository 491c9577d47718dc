/*
 * Request callback with no arguments, fired by EventManage's GetIWanttoCommentData.
 */
package com.qualaria.comiclib.Event;

public interface WantCommentDataListener {
	public void OnIWanttoCommentData();
}
