/*
 * Holds one downloaded comic: its basic data, a download state string that starts as "0", and a
 * list of per-sentence download entries. Entries are appended as they arrive and are put into
 * ascending numeric-ID order only by RefreshIdx, which removal runs automatically. Lookups by ID
 * scan that list and return the first match.
 */
package com.qualaria.comic.downcomic;

import com.qualaria.comic.data.ComicBasicsData;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 这个对象下载对象的管理
 * 包含漫画基本数据
 * 包含下载的句数列表
 * 记录下载状态
 */
public class DownComicData {
	public ComicBasicsData data = null ;									//漫画基本数据
	public ArrayList<DownComicOrderIdxData> m_zDownComicOrderIdxArr;		//已经下载的句数的管理对象
	public String m_sDownState ;											//下载状态
	
	public DownComicData(){
		super() ;
		m_zDownComicOrderIdxArr = new ArrayList<DownComicOrderIdxData>();
		m_sDownState = "0" ;
	}
	
	/**
     * 设置下载状态
     * @param s			下载状态
     */
	public void SetDownState( String s ){
		this.m_sDownState = s ;
		return ;
	}
	
	/**
     * 获取当前下载状态
     * @return		返回当前下载状态
     */
	public String GetDownState(){
		return m_sDownState ;
	}
	
	/**
     * 设置基本数据
     * @param d		漫画基本数据
     */
	public void SetComicData( ComicBasicsData d ){
		this.data = d ;
		return ;
	}
	
	/**
     * 获取基本数据
     * @return		返回漫画基本数据
     */
	public ComicBasicsData GetComicData(){
		return this.data ;
	}
	
	/**
     * 获取已经下载句数列表
     * @return		返回已经下载句数列表
     */
	public ArrayList<DownComicOrderIdxData> GetDownComicOrderIdxArrList() {
		return m_zDownComicOrderIdxArr;
	}
	
	/**
     * 增加一个已经下载句数
     * @param data
     * 					已下载句数
     */
	public void AddDownComicOrderIdx(DownComicOrderIdxData data) {
		m_zDownComicOrderIdxArr.add(data);
	}
	
	/**
     * 移除一个已经下载句数
     * @param data
     * 					已下载句数
     */
	public void RemoveDownComicOrderIdx(DownComicOrderIdxData data) {
		m_zDownComicOrderIdxArr.remove(data);
		// Re-sorts the remaining entries by ID, which also places any entries appended since the
		// last sort.
		RefreshIdx() ;
	}
	
	/**
     * 获取已经下载句数数量
     * @return		返回已经下载句数的数量
     */
	public int DownComicOrderIdxSize(){
		return m_zDownComicOrderIdxArr.size() ;
	}
	
	/**
     * 获取对应句数下载对象
     * @param idx
     * 				句数ID
     * @return		返回已经下载句数
     */
	public DownComicOrderIdxData GetDownComicOrderIdxData( String idx ){
		// Linear scan comparing string IDs; returns the first entry whose ID equals idx, or null
		// when none does.
		Iterator<DownComicOrderIdxData> iterator = m_zDownComicOrderIdxArr.iterator() ;
		while( iterator.hasNext() ){
			DownComicOrderIdxData data = iterator.next() ;
			String strID = data.GetOrderData().GetID() ;
			if( strID.equals(idx) ){
				return data ;
			}
		}
		return null ;
	}

	/**
     * 刷新句数列表的顺序
     */
	public void RefreshIdx(){
		// Exchange sort, ascending by ID parsed as an int, so a non-numeric ID throws
		// NumberFormatException. Example: IDs 3,1,2 become 1,3,2 at i=0, then 1,2,3 at i=1.
		for( int i=0;i<m_zDownComicOrderIdxArr.size();i++ ){
			for( int j=i;j<m_zDownComicOrderIdxArr.size();j++ ){
				int tiframe = Integer.valueOf( m_zDownComicOrderIdxArr.get(i).GetOrderData().GetID() ) ;
				int tjframe = Integer.valueOf( m_zDownComicOrderIdxArr.get(j).GetOrderData().GetID() ) ;
				if( tjframe<tiframe){
					DownComicOrderIdxData tmp = m_zDownComicOrderIdxArr.get(i) ;
					m_zDownComicOrderIdxArr.set(i, m_zDownComicOrderIdxArr.get(j)) ;
					m_zDownComicOrderIdxArr.set(j, tmp);
				}
			}
		}
		return ;
	}
	
	/**
     * 获取对应句数在列表中的索引
     * @param idx
     * 				句数ID
     * @return		索引，没有时为-1
     */
	public int GetIdxForID( String idx ){
		DownComicOrderIdxData data = GetDownComicOrderIdxData( idx );
		// A failed lookup passes null here, so indexOf yields -1 when no entry has this ID.
		return m_zDownComicOrderIdxArr.indexOf(data) ;
	}
}
