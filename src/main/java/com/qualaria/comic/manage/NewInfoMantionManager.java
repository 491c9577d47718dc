/*
 * Keeps one shared list of NewInfoMantionData with no repeated IDs, read by position with
 * out-of-range positions clamped to the ends.
 */
package com.qualaria.comic.manage;

import com.qualaria.comic.data.NewInfoMantionData;

import java.util.ArrayList;

public class NewInfoMantionManager {
	private static NewInfoMantionManager m_oInstance = null;
	private ArrayList<NewInfoMantionData> m_zList = new ArrayList<NewInfoMantionData>();
	
	public static NewInfoMantionManager GetInstance() {
		if(m_oInstance == null) {
			m_oInstance = new NewInfoMantionManager();
		}
		return m_oInstance;
	}
	
	public int ListSize() {
		return m_zList.size();
	}
	
	/**
	 * Returns null only for an empty list. Otherwise, with 3 items, pos 7 gives index 2 and pos -1
	 * gives index 0.
	 */
	public NewInfoMantionData GetDataForPos(int pos) {
		NewInfoMantionData returndata = null;
		int nGetposIdx = pos;
		if(ListSize() == 0) {
			return returndata;
		}
		if(pos < 0) {
			nGetposIdx = 0;
		}
		
		if(pos > ListSize() - 1) {
			nGetposIdx = ListSize() - 1;
		}
		
		if(nGetposIdx < 0) {
			nGetposIdx = 0;
		}
		
		returndata = m_zList.get(nGetposIdx);
		
		return returndata;
	}
	
	/**
	 * Compares IDs with equals against every stored item; a match drops the new data.
	 */
	public void AddList(NewInfoMantionData data) {
		for(NewInfoMantionData newdata : m_zList) {
			if(newdata.GetID().equals(data.GetID())) {
				return;
			}
		}
		
		m_zList.add(data);
	}
	
	public void Clear() {
		if(m_zList == null) {
			return;
		}
		m_zList.clear();
	}
}
