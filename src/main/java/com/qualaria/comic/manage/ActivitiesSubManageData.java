/*
 * ActivitiesManage keeps one instance of this. Screens set the activity's id, type, link, name and
 * first page, then append comics page by page through the Add methods and read them back with
 * GetListForType or the history getters.
 */
package com.qualaria.comic.manage;

import com.qualaria.comic.data.ComicBasicsData;

import java.util.ArrayList;

/**
 * The activity opened in the activity pagers: which one, the page to show first, and its comic
 * lists (newest, click rank, share rank) and past winners.
 */
public class ActivitiesSubManageData {
	private String m_sActiveID = "";
	private String m_sActiveType = "";
	private String m_sActiveDescUrl = "";
	private String m_sActiveName = "";
	private String m_sViewPageSelector = "0";
	private ArrayList<ComicBasicsData> m_zBestNewList = new ArrayList<ComicBasicsData>();
	private ArrayList<ComicBasicsData> m_zClickRankList = new ArrayList<ComicBasicsData>();
	private ArrayList<ComicBasicsData> m_zShareList = new ArrayList<ComicBasicsData>();
	private ArrayList<ComicBasicsData> m_zHisList = new ArrayList<ComicBasicsData>();

	public String GetActiveID() {
		return m_sActiveID;
	}

	// Another activity: its lists start empty
	public void SetActiveID(String s) {
		// The same id keeps the lists, so further pages append to them. Another id empties all
		// four lists, but type, link, name and page selector keep their old values until they are
		// set.
		if (!m_sActiveID.equals(s)) {
			m_zBestNewList.clear();
			m_zClickRankList.clear();
			m_zShareList.clear();
			m_zHisList.clear();
		}
		m_sActiveID = s;
	}

	public String GetActiveType() {
		return m_sActiveType;
	}

	public void SetActiveType(String s) {
		m_sActiveType = s;
	}

	public String GetActiveDescUrl() {
		return m_sActiveDescUrl;
	}

	public void SetActiveDescUrl(String s) {
		m_sActiveDescUrl = s;
	}

	public void SetActiveName(String s) {
		m_sActiveName = s;
	}

	public String GetViewPageSelector() {
		return m_sViewPageSelector;
	}

	public void SetViewPageSelector(String s) {
		m_sViewPageSelector = s;
	}

	public void AddBestNewList(ComicBasicsData data) {
		m_zBestNewList.add(data);
	}

	public void AddClickRankList(ComicBasicsData data) {
		m_zClickRankList.add(data);
	}

	public void AddShareList(ComicBasicsData data) {
		m_zShareList.add(data);
	}

	/** pagetype 1 newest, 2 click rank, 3 share rank (ActiveListActivity) */
	public ArrayList<ComicBasicsData> GetListForType(String pagetype) {
		// Any other value, including "1", null or an unknown type, gives the newest list. The live
		// list is returned, so callers see later additions.
		if ("2".equals(pagetype)) {
			return m_zClickRankList;
		}
		if ("3".equals(pagetype)) {
			return m_zShareList;
		}
		return m_zBestNewList;
	}

	public void AddHisList(ComicBasicsData data) {
		m_zHisList.add(data);
	}

	public void ClearHisList() {
		// Only the winners are cleared; the three comic lists are kept.
		m_zHisList.clear();
	}

	public int HisListSize() {
		return m_zHisList.size();
	}

	public ComicBasicsData GetHisListForItem(int idx) {
		// idx must be below HisListSize().
		return m_zHisList.get(idx);
	}
}
