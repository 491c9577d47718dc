package com.qualaria.comic.downcomic;

import com.qualaria.comic.data.ContentState;
import com.qualaria.comic.data.OrderState;

import java.util.ArrayList;

/**
 * 针对某一句，这个对象包含里面所有的帧
 * 1.包含句子的数据
 * 2.包含所有的帧的下载信息
 * 3.下载状态
 */
public class DownComicOrderIdxData {
	/**
	 * Each order starts with state "0" and an empty frame list. The frames are kept in the order
	 * they were added.
	 */
	public OrderState data = null ;					//句数据
	public ArrayList<ContentState> m_zDownComicOrderIdxArr;	//本句的下载帧对象的管理数组
	public String m_sDownState ;						//下载状态
	
	public DownComicOrderIdxData(){
		super() ;
		m_zDownComicOrderIdxArr = new ArrayList<ContentState>();
		m_sDownState = "0" ;
	}
	
	/**
     * 设置下载状态
     * @param s
     * 				下载状态
     */
	public void SetDownState( String s ){
		this.m_sDownState = s ;
		return ;
	}
	
	/**
     * 获取下载状态
     * @return		下载状态
     */
	public String GetDownState(){
		return m_sDownState ;
	}
	
	/**
     * 设置基本数据
     * @param d
     * 				基础数据对象
     */
	public void SetOrderData( OrderState d ){
		this.data = d ;
		return ;
	}
	
	/**
     * 获取基本数据
     * @return		基础对象
     */
	public OrderState GetOrderData(){
		return this.data ;
	}
	
	/**
     * 获取所有的下载列表
     * @return		下载数据的列表
     */
	private ArrayList<ContentState> GetDownComicOrderIdxArrList() {
		return m_zDownComicOrderIdxArr;
	}
	
	/**
     * 添加一个下载的帧对象
     * @param data
     * 				帧数据
     */
	public void AddDownComicOrderIdx(ContentState data) {
		// Appended without checking for duplicates. The position it lands at is the idx used by
		// GetDownComicOrderIdxData.
		m_zDownComicOrderIdxArr.add(data);
	}
	
	/**
     * 移除一个下载的帧对象
     * @param data
     * 				帧数据
     */
	public void RemoveDownComicOrderIdx(ContentState data) {
		// Removes the first equal entry and shifts later frames down by one. Removing an absent
		// frame changes nothing.
		m_zDownComicOrderIdxArr.remove(data);
	}
	
	/**
     * 获取下载列表的下载数量
     * @return		下载数量
     */
	public int DownComicOrderIdxSize(){
		return m_zDownComicOrderIdxArr.size() ;
	}
	
	/**
     * 获取下载列表的中对应Idx的对象
     * @param idx
     * 				第几帧
     * @return
     * 				对应的下载帧的对象信息
     */
	public ContentState GetDownComicOrderIdxData( int idx ){
		// idx is a list position, not a frame ID. A value outside 0..size-1 throws
		// IndexOutOfBoundsException.
		return m_zDownComicOrderIdxArr.get(idx) ;
	}
}
