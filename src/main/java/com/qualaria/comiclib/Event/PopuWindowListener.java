/*
 * Callback that receives a comic id and an int whose parameter is named override.
 */
package com.qualaria.comiclib.Event;

public interface PopuWindowListener {
	public void PopuWindowOnClick(String comicid,int override);
}
