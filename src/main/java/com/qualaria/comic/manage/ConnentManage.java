/*
 * One lazily made instance; pages are appended in order with AddList, and Clean empties the list
 * in place.
 */
package com.qualaria.comic.manage;

import com.qualaria.comic.data.ContentState;

import java.util.ArrayList;

/**
 * The pages of the chapter being read (online from comiccontent, offline from the download
 * database).
 */
public class ConnentManage {
	private static ConnentManage m_oInstance = null;
	private ArrayList<ContentState> m_zListArr = new ArrayList<ContentState>();

	public static ConnentManage GetInstance() {
		if (m_oInstance == null) {
			m_oInstance = new ConnentManage();
		}
		return m_oInstance;
	}

	public void AddList(ContentState state) {
		m_zListArr.add(state);
	}

	public ArrayList<ContentState> GetList() {
		// Returned live, so later AddList and Clean calls show through to callers that hold it.
		return m_zListArr;
	}

	public int ContentSize() {
		return m_zListArr.size();
	}

	public void Clean() {
		m_zListArr.clear();
	}
}
