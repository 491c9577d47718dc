/*
 * Callback that receives one string; EventManage neither stores nor calls it.
 */
package com.qualaria.comiclib.Event;

public interface ConnectFinishListener {
	public void OnConnectFinishListener(String connect);
}
