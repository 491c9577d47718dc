/*
 * Groups one cached comic with its chapter entries, kept sorted by numeric chapter id after every
 * add. AddOrderDataInit also passes each new chapter to MySQLManage.QueryDownLoadStoryBoardData
 * with a key of comic id and chapter id joined by '_'. GetCompleteSize counts chapters whose state
 * is 0, and PauseComic sets the comic's state to 3 and pauses every chapter.
 */
package com.qualaria.comiclib.Data;

import com.qualaria.comiclib.DB.MySQLManage;

import java.util.ArrayList;

/**
 * @description：缓存漫画类封装，提供管理方法
 * 
 */
public class DownLoadComicData {

	// 漫画数据
	private ComicBasicsData m_oComicData = new ComicBasicsData();

	/**
	 * Starts at 1 and is set to 3 by PauseComic; chapter states of 0 are what GetCompleteSize
	 * counts.
	 */
	private int m_nState = 1;

	// 漫画章节数据
	private ArrayList<DownLoadOrderData> m_zOrderList = new ArrayList<DownLoadOrderData>();

	public int GetState() {
		return m_nState;
	}

	public void SetState(int m_nState) {
		this.m_nState = m_nState;
	}

	public ComicBasicsData GetComicData() {
		return m_oComicData;
	}

	public void SetComicData(ComicBasicsData oComicData) {
		this.m_oComicData = oComicData;
	}

	public ArrayList<DownLoadOrderData> GetList() {
		return m_zOrderList;
	}

	public DownLoadOrderData GetOrderDataForPos(int nPos) {
		return m_zOrderList.get(nPos);
	}

	public void AddOrderData(DownLoadOrderData data) {
		m_zOrderList.add(data);
		ReFreshPos();
	}

	public void AddOrderDataInit(DownLoadOrderData data) {
		m_zOrderList.add(data);
		// Key example: comic id '12' and chapter id '3' give '12_3'.
		MySQLManage.GetInstance().QueryDownLoadStoryBoardData(
				m_oComicData.GetID() + "_" + data.GetOrderData().GetID(), data);
		ReFreshPos();
	}
	// 按章节id升序排列
	private void ReFreshPos(){
		for(int i=0; i<m_zOrderList.size(); i++){
			DownLoadOrderData data = m_zOrderList.get(i);
			for(int j=i; j<m_zOrderList.size(); j++){
				DownLoadOrderData data2 = m_zOrderList.get(j);
				if(Integer.valueOf(data.GetOrderData().GetID())>Integer.valueOf(data2.GetOrderData().GetID())){
					DownLoadOrderData ddata = new DownLoadOrderData();
					ddata = data;
					m_zOrderList.set(i, data2);
					m_zOrderList.set(j, ddata);
					data = data2;
				}
			}
		}
	}
	// 按id获取缓存章节数据
	public DownLoadOrderData GetOrderDataForID(String sID) {
		// Returns the first chapter whose id matches, skipping null entries and null chapter data,
		// or null when none match.
		for (int i = 0; i < m_zOrderList.size(); i++) {
			if (null != GetOrderDataForPos(i)
					&& GetOrderDataForPos(i).GetOrderData() != null
					&& GetOrderDataForPos(i).GetOrderData().GetID().equals(sID)) {
				return GetOrderDataForPos(i);
			}
		}
		return null;
	}

	// 按id获取缓存章节pos
	public int GetOrderDataPos(String sID) {
		for (int i = 0; i < m_zOrderList.size(); i++) {
			if (GetOrderDataForPos(i).GetOrderData().GetID().equals(sID)) {
				return i;
			}
		}
		// A missing id also returns 0, the same as a match at the first position.
		return 0;
	}

	// 删除缓存章节数据
	public void DelList(DownLoadOrderData data) {
		m_zOrderList.remove(data);
	}
	// 漫画缓存进度监听器
	public interface DownLoadComicProessListener{
		public void OnDownLoadComicProess(int nNum,int nTotalNum);
	}
	public DownLoadComicProessListener m_oDownLoadComicProessListener = null;
	// 设置监听器
	public void SetDownLoadComicProessListener(DownLoadComicProessListener listener){
		m_oDownLoadComicProessListener = listener;
	}
	// 获得监听器
	public DownLoadComicProessListener GetDownLoadComicProessListener(){
		return m_oDownLoadComicProessListener;
	}
	
	public int GetCompleteSize(){
		int num = 0;
		for(int i=0; i<m_zOrderList.size(); i++){
			if(m_zOrderList.get(i).GetState()==0){
				++num;
			}
		}
		return num;
	}
	
	public void PauseComic() {
		SetState(3);
		for (int i = 0; i < m_zOrderList.size(); i++) {
			m_zOrderList.get(i).PauseComicOrder();
		}
	}
}
