/*
 * Maps each of four fixed category names to its own ComicBasicManageData. The names can also be
 * read by position for iteration.
 */
package com.qualaria.comic.manage;

import com.qualaria.comic.data.ComicBasicManageData;

import java.util.HashMap;
import java.util.Map;

public class RecommendManage {
	private final String[] m_zRecommendTypeNameArr = {"recommend","bestnew","like","pophot"};
	private final int RECOMMENDTYPEITEMLENS = 6;
	private Map<String, ComicBasicManageData> m_zDataList = new HashMap<String, ComicBasicManageData>();
	
	public RecommendManage() {
		m_zDataList = new HashMap<String, ComicBasicManageData>();
	}
	
	public ComicBasicManageData GetRecommendData(String dataname) {
		return m_zDataList.get(dataname);
	}
	
	/**
	 * Must run before GetRecommendData, which otherwise returns null. Calling it again replaces
	 * every entry with a fresh empty object.
	 */
	public void InitManage() {
		m_zDataList.put(m_zRecommendTypeNameArr[0], new ComicBasicManageData());
		m_zDataList.put(m_zRecommendTypeNameArr[1], new ComicBasicManageData());
		m_zDataList.put(m_zRecommendTypeNameArr[2], new ComicBasicManageData());
		m_zDataList.put(m_zRecommendTypeNameArr[3], new ComicBasicManageData());
	}
	
	/**
	 * Valid idx is 0 to GetRecommendTypeSize() - 1; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String GetRecommendTypeName(int idx) {
		return m_zRecommendTypeNameArr[idx];
	}
	
	public int GetRecommendTypeSize() {
		return m_zRecommendTypeNameArr.length;
	}
	
	public int GetRecommendTypeItemSize() {
		return RECOMMENDTYPEITEMLENS;
	}
	
	/**
	 * After this, every lookup returns null until InitManage runs again.
	 */
	public void Clean() {
		if(m_zDataList != null) {
			m_zDataList.clear();
		}
	}
}
