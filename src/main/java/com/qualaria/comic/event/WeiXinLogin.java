/*
 * Callback receiving an int state from EventManage.GetWeiXinLoginEvent.
 */
package com.qualaria.comic.event;

public interface WeiXinLogin {
	public void LogInState(int state);
}
