/*
 * Holds one process-wide list of HotSarechState entries. Callers clear it, add entries in order,
 * then read them back by index and count. Every caller shares the same instance and list.
 */
package com.qualaria.comic.manage;

import com.qualaria.comic.data.HotSarechState;

import java.util.ArrayList;

/**
 * The hot search tags the search screen shows.
 */
public class HotSearchManage {
	private static HotSearchManage m_oInstance = null;
	private ArrayList<HotSarechState> m_zListArr = new ArrayList<HotSarechState>();

	public static HotSearchManage GetInstance() {
		if (m_oInstance == null) {
			m_oInstance = new HotSearchManage();
		}
		return m_oInstance;
	}

	public void AddList(HotSarechState state) {
		m_zListArr.add(state);
	}

	public void CleanList() {
		m_zListArr.clear();
	}

	/**
	 * idx must run from 0 to ListSize()-1; any other index makes ArrayList throw
	 * IndexOutOfBoundsException.
	 */
	public HotSarechState GetHotSarechStateForIdx(int idx) {
		return m_zListArr.get(idx);
	}

	public int ListSize() {
		return m_zListArr.size();
	}
}
