/*
 * One lazily made instance where the id decides identity, so every add first checks
 * IsSubComicForID. AddInitList fills the list silently, while changes by the user go through
 * AddList or DelComicForList, which raise a sub event with 1 or -1.
 */
package com.qualaria.comic.manage;

import com.qualaria.comic.data.ComicBasicsData;
import com.qualaria.comic.event.EventManage;

import java.util.LinkedList;

/**
 * The user's subscriptions: the server's list in its order, a new subscription first.
 */
public class CurSubManage {
	private static CurSubManage m_oInstance = null;
	private LinkedList<ComicBasicsData> m_zListArr = new LinkedList<ComicBasicsData>();

	public static CurSubManage GetInstance() {
		if (m_oInstance == null) {
			m_oInstance = new CurSubManage();
		}
		return m_oInstance;
	}

	// From the server's list, in its order
	public void AddInitList(ComicBasicsData data) {
		// Appends, so the server's order is kept; a repeat id is skipped and no event is raised.
		if (!IsSubComicForID(data.GetID())) {
			m_zListArr.addLast(data);
		}
	}

	// Subscribed now: the open screen's SubEvent shows it (and the detail screen tells the server)
	public void AddList(ComicBasicsData data) {
		if (!IsSubComicForID(data.GetID())) {
			m_zListArr.addFirst(data);
			// Raised only when something was added, so a repeat subscription tells the screens
			// nothing.
			EventManage.GetInstance().GetSubEvent(1);
		}
	}

	public void DelComicForList(ComicBasicsData data) {
		for (int i = 0; i < m_zListArr.size(); i++) {
			if (m_zListArr.get(i).GetID().equals(data.GetID())) {
				m_zListArr.remove(i);
				// Only the first match is removed; an id that is not present changes nothing and
				// raises no event.
				EventManage.GetInstance().GetSubEvent(-1);
				return;
			}
		}
	}

	public boolean IsSubComicForID(String id) {
		for (ComicBasicsData data : m_zListArr) {
			if (data.GetID().equals(id)) {
				return true;
			}
		}
		return false;
	}

	public LinkedList<ComicBasicsData> GetCurSubComicList() {
		return m_zListArr;
	}

	/**
	 * Empties the list without raising any event.
	 */
	public void Clean() {
		m_zListArr.clear();
	}
}
