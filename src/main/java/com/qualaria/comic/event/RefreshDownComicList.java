/*
 * No-argument callback fired by EventManage.GetRefreshDownComicListEvent on its single listener.
 */
package com.qualaria.comic.event;

public interface RefreshDownComicList {
	public void OnRefreshDownComicList();
}
