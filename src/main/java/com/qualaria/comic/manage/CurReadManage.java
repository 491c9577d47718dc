/*
 * One lazily made instance; AddList keeps ids unique by dropping the old entry before putting the
 * new one first.
 */
package com.qualaria.comic.manage;

import com.qualaria.comic.data.ComicBasicsData;

import java.util.LinkedList;

/**
 * The user's reading progress, the latest read first; a comic stands once.
 */
public class CurReadManage {
	private static CurReadManage m_oInstance = null;
	private LinkedList<ComicBasicsData> m_zListArr = new LinkedList<ComicBasicsData>();

	public static CurReadManage GetInstance() {
		if (m_oInstance == null) {
			m_oInstance = new CurReadManage();
		}
		return m_oInstance;
	}

	// Read again: the comic moves to the front
	public void AddList(ComicBasicsData data) {
		for (int i = 0; i < m_zListArr.size(); i++) {
			if (m_zListArr.get(i).GetID().equals(data.GetID())) {
				// Example: with [A, B, C], reading B again gives [B, A, C], and B's newer data
				// replaces the old entry.
				m_zListArr.remove(i);
				break;
			}
		}
		m_zListArr.addFirst(data);
	}

	public LinkedList<ComicBasicsData> GetCurReadComicList() {
		return m_zListArr;
	}

	public void Clean() {
		m_zListArr.clear();
	}
}
