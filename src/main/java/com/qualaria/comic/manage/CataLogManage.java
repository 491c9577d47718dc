/*
 * One lazily made instance holds the current ComicCataLogData, which SetComicCataLogData swaps and
 * Clean renews.
 */
package com.qualaria.comic.manage;

import com.qualaria.comic.data.ComicCataLogData;

/**
 * The comic open in the detail screen: its data and chapter list (filled by
 * CBackHttpData.AnalyticalCataLogDataCallBack), which the readers, comments and downloads read.
 */
public class CataLogManage {
	private static CataLogManage m_oInstance = null;
	private ComicCataLogData m_oCataLogData = new ComicCataLogData();

	public static CataLogManage GetInstance() {
		if (m_oInstance == null) {
			m_oInstance = new CataLogManage();
		}
		return m_oInstance;
	}

	public ComicCataLogData GetComicCataLogData() {
		return m_oCataLogData;
	}

	public void SetComicCataLogData(ComicCataLogData data) {
		m_oCataLogData = data;
	}

	// A new comic: its data and chapters start empty
	public void Clean() {
		// A new object is made instead of clearing the old one, so code still holding the previous
		// comic's data keeps it unchanged.
		m_oCataLogData = new ComicCataLogData();
	}
}
