/*
 * One lazily made instance hands out the same ComicBasicManageData each time; callers fill and
 * read it in place, since nothing here ever replaces it.
 */
package com.qualaria.comic.manage;

import com.qualaria.comic.data.ComicBasicManageData;

/**
 * The weekly timeline of new chapters (comictimeline).
 */
public class BestNewManage {
	private static BestNewManage m_oInstance = null;
	private ComicBasicManageData m_oBestNewData = new ComicBasicManageData();

	public static BestNewManage GetInstance() {
		if (m_oInstance == null) {
			m_oInstance = new BestNewManage();
		}
		return m_oInstance;
	}

	public ComicBasicManageData GetBestNewData() {
		return m_oBestNewData;
	}
}
