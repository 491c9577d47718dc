/*
 * Keeps one shared list of InforMationState items, appended by ID and read by clamped index. It
 * also holds a total count stored through SetPageNum, which IsLoadOver compares against the list
 * size.
 */
package com.qualaria.comic.manage;

import com.qualaria.comic.data.InforMationState;

import java.util.ArrayList;

public class InformationManage {
	private static InformationManage m_oInstance = null;
	private ArrayList<InforMationState> m_zListArr;
	private int m_nAllPageNum = 0;
	
	public InformationManage() {
		m_zListArr = new ArrayList<InforMationState>();
	}
	public static InformationManage GetInstance() {
		if(m_oInstance == null) {
			m_oInstance = new InformationManage();
		}
		return m_oInstance;
	}
	
	/**
	 * The first item with a given ID wins; later items with the same ID are dropped.
	 */
	public void AddList(InforMationState state) {
		for(InforMationState data : m_zListArr) {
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
	 * Clamps the high end before the low end: with 5 items, 9 reads index 4. On an empty list this
	 * ends at get(0), which throws, so callers need at least one item.
	 */
	public InforMationState GetListIdx(int idx) {
		int newidx = 0;
		
		if(idx > ListSize() - 1) {
			newidx = ListSize() - 1; 
		} else {
			newidx = idx;
		}
		
		if(newidx < 0) {
			newidx = 0;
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
	
	/**
	 * Counts whole blocks of ten: 25 items give 2.
	 */
	public int GetPageIdx() {
		return ListSize() / 10;
	}
	
	public Boolean IsLoadOver() {
		if(GetPageNum() == 0) {
			return false;
		}
		return m_zListArr.size() > GetPageNum();
	}
}
