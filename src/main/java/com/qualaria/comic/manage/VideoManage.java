/*
 * Keeps one shared list of VideoState items with no repeated IDs, plus a stored total that tells
 * when loading is done.
 */
package com.qualaria.comic.manage;

import com.qualaria.comic.data.VideoState;

import java.util.ArrayList;

public class VideoManage {
	private static VideoManage m_oInstance = null;
	private ArrayList<VideoState> m_zListArr;
	private int m_nAllPageNum = 0;
	
	public VideoManage() {
		m_zListArr = new ArrayList<VideoState>();
	}
	public static VideoManage GetInstance() {
		if(m_oInstance == null) {
			m_oInstance = new VideoManage();
		}
		return m_oInstance;
	}
	
	public void AddList(VideoState state) {
		for(VideoState data : m_zListArr) {
			if(data.GetID().equals(state.GetID())) {
				return;
			}
		}
		m_zListArr.add(state);
	}
	
	public void Clean() {
		m_zListArr.clear();
	}
	
	/**
	 * Clamps the low end first, then the high end: with 4 items, 10 reads index 3. On an empty
	 * list both steps end at -1, so the list must hold at least one item.
	 */
	public VideoState GetListIdx(int idx) {
		int newidx = idx;
		
		if(newidx < 0) {
			newidx = 0;
		}
		
		if(newidx > ListSize() - 1) {
			newidx = ListSize() - 1;
		}
		
		return m_zListArr.get(newidx);
	}
	
	public int ListSize() {
		return m_zListArr.size();
	}
	
	public void SetPageNum(int value) {
		m_nAllPageNum = value;
	}
	
	public int GetPageNum() {
		return m_nAllPageNum;
	}
	
	public int GetPageIdx() {
		return ListSize() / 10;
	}
	
	/**
	 * A zero total means none has been set, so it reports false. Otherwise a total of 30 needs 31
	 * items before it reports true.
	 */
	public Boolean IsLoadOver() {
		if(GetPageNum() == 0) {
			return false;
		}
		return m_zListArr.size() > GetPageNum();
	}
}
