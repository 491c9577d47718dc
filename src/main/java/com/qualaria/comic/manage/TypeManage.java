/*
 * Holds one shared list of TypeData in insertion order.
 */
package com.qualaria.comic.manage;

import com.qualaria.comic.data.TypeData;

import java.util.ArrayList;

public class TypeManage {
	private static TypeManage m_sInstance = null;
	private ArrayList<TypeData> m_zTypeList = new ArrayList<TypeData>();
	
	public static TypeManage GetInstance() {
		if(m_sInstance == null) {
			m_sInstance = new TypeManage();
		}
		return m_sInstance;
	}
	
	/**
	 * Returns the live list, so edits made by the caller change the stored one.
	 */
	public ArrayList<TypeData> GetList() {
		return m_zTypeList;
	}
	
	/**
	 * Duplicates are kept; nothing is checked before adding.
	 */
	public void AddList(TypeData data) {
		m_zTypeList.add(data);
	}
	
	public void Clean() {
		m_zTypeList.clear();
	}
}
