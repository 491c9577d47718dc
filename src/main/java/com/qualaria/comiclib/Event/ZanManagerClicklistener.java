/*
 * Callback that receives a boolean; EventManage keeps a list of these and notifies all of them.
 */
package com.qualaria.comiclib.Event;

public interface ZanManagerClicklistener {
	public void OnZanManagerClick(boolean b);
}
