/*
 * Keeps one process-wide list of downloaded comics, created lazily on the first GetInstance call
 * and shared by the download screens. Entries are unique by comic ID and newest first, and the
 * list screen uses this order for row positions. Resuming and clean-up walk the same list.
 */
package com.qualaria.comic.downcomic;

import android.content.Context;

import com.qualaria.comic.uitools.PhoneAttribute;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 这个类单例保存下载的信息
 */
public class DownComicManage {
	public static DownComicManage mInstance = null ;
	public LinkedList<DownComicData> m_zDownComicArr = new LinkedList<DownComicData>() ;		//下载的对象列表
	
	/**
     * 获取单例对象
     * @return		返回单例对象
     */
	static public DownComicManage GetInstance(){
		if( mInstance == null ){
			mInstance = new DownComicManage() ;
		}
		return mInstance ;
	}
	
	/**
     * 获取下载列表
     * @return		返回下载列表
     */
	public LinkedList<DownComicData> GetDownComicArrList() {
		return m_zDownComicArr;
	}
	
	/**
     * 增加一个漫画下载对象的管理数据，已有同ID的漫画时不添加
     * @param data
     * 					数据下载漫画数据对象
     */
	public void AddDownComic(DownComicData data) {
		// The duplicate check compares comic IDs, so a second object for an already listed comic
		// is ignored.
		for( DownComicData tdata:m_zDownComicArr ){
			String strcid = tdata.GetComicData().GetID() ;
			if( strcid.equals( data.GetComicData().GetID() ) ){
				return ;
			}
		}
		// Added at the head, so a new comic shows as the first row.
		m_zDownComicArr.addFirst(data);
	}
	
	/**
     * 移除一个漫画下载对象的管理数据
     * @param data
     * 					数据下载漫画数据对象
     */
	public void RemoveDownComic(DownComicData data) {
		// Matches by equals on DownComicData, which that class does not override, so only the same
		// object is removed.
		m_zDownComicArr.remove(data);
	}
	
	/**
     * 获取漫画下载列表数量
     * @return		返回列表数量
     */
	public int DownComicSize(){
		return m_zDownComicArr.size() ;
	}
	
	/**
     * 获取对应漫画下载对象
     * @param idx
     * 				漫画ID
     * @return		返回漫画下载数据
     */
	public DownComicData GetDownComicData( String idx ){
		Iterator<DownComicData> iterator = m_zDownComicArr.iterator() ;
		while( iterator.hasNext() ){
			DownComicData data = iterator.next() ;
			String strID = data.GetComicData().GetID() ;
			if( strID.equals(idx) ){
				return data ;
			}
		}
		return null ;
	}
	
	/**
     * 继续下载列表中的所有漫画
     * @param c
     * 				上下文对象
     */
	public void GoOnDown( Context c ){
		for( int i=0;i<m_zDownComicArr.size();i++ ){
			// Hands each entry to the picture manager in list order, newest first.
			DownComicPicManage.GetInstance(c).GoOnDownComic(m_zDownComicArr.get(i)) ;
		}
	}
	
	/**
     * 下载列表为空时删除下载的文件
     * @param c
     * 				上下文对象
     */
	public void DelDown(Context c){
		if( m_zDownComicArr.size()<1 ){
			PhoneAttribute.GetInstance().DelDownLoadFile();
		}
	}
}
