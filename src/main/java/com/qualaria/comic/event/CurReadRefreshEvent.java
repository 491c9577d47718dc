/*
 * No-argument refresh callback that EventManage.GetCurReadRefreshEvent invokes on its listener.
 */
package com.qualaria.comic.event;

public interface CurReadRefreshEvent {
	public void OnRefresh();
}
