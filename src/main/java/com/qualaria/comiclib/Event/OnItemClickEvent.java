/*
 * Callback that receives a list of AppInfo items and the position that was clicked.
 */
package com.qualaria.comiclib.Event;

import com.qualaria.comiclib.Data.AppInfo;

import java.util.ArrayList;

public interface OnItemClickEvent {
	public void OnItemListener(ArrayList<AppInfo> listInfo,int position);
}
