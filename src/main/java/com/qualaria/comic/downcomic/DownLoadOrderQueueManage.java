/*
 * Holds one comic and an in-memory list of its chapter records, with add, remove, count and lookup
 * by chapter ID.
 */
package com.qualaria.comic.downcomic;

import com.qualaria.comic.data.ComicBasicsData;

import java.util.ArrayList;
import java.util.Iterator;

public class DownLoadOrderQueueManage {
	
	public static DownLoadOrderQueueManage mInstance=null;
	public ComicBasicsData data=null;
	public ArrayList<DownComicOrderIdxData> m_zDownComicOrderIdxArr=new ArrayList<DownComicOrderIdxData>();
	
	public void SetComicData(ComicBasicsData d){
		data=d;
	}
	public  ComicBasicsData GetComicData(){
		return data;
	}
	/**
	 * 获取下载记录列表
	 */
	private ArrayList<DownComicOrderIdxData> GetDownComicOrderIdxArrList(){
		return m_zDownComicOrderIdxArr;
	}
	public void AddDownComicOrderIdx(DownComicOrderIdxData data){
		m_zDownComicOrderIdxArr.add(data);
	}
	/**
	 * ArrayList.remove(Object) drops only the first element that equals data.
	 */
	public void RemoveDownComicOrderIdx(DownComicOrderIdxData data){
		m_zDownComicOrderIdxArr.remove(data);
	}
	public int DownComicOrderIdxSize(){
		return m_zDownComicOrderIdxArr.size();
	}
	/**
	 * Searches the chapters in order, comparing IDs as strings, and returns the first match or
	 * null. "5" does not match "05".
	 */
	public DownComicOrderIdxData GetDownComicOrderIdxData(String idx){
		Iterator<DownComicOrderIdxData> it=m_zDownComicOrderIdxArr.iterator();
		while(it.hasNext()){
			DownComicOrderIdxData data=it.next();
			if (data.GetOrderData().GetID().equals(idx)){
				return data;
			}
		}
		return null;
	}
}
