/*
 * Keeps an ordered list of comic ids for two local lists, read history (HIT) and subscriptions
 * (SUB), backed by MySQLManage rather than the network. Reset and GetHttpData fill m_zList from
 * the database, Reset on the caller's thread and GetHttpData on a new one. Each then notifies the
 * observer registered for that type. AddList moves an id to the front, RemoveData drops it from
 * both the list and the database, and m_nType picks which table GetComicData reads.
 */
package com.qualaria.comiclib.ExclusiveAgent;

import android.content.Context;

import com.qualaria.comiclib.DB.MySQLManage;
import com.qualaria.comiclib.Data.ComicBasicsData;
import com.qualaria.comiclib.Interface.OnUINotice;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

//漫画的2个事务处理独有经纪人
public class ComicHitandSubExclusiveAgent {
	
	public OnUINotice itf_OnUINoticeHit;
	public OnUINotice itf_OnUINoticeSub;

	private List<Object> m_zList = new LinkedList<Object>();
	private Context mContext = null; 
	private int m_nType=HIT;//默认是热度
	public static final int HIT=1;//热度
	public static final int SUB=2;//订阅
	public static final int REMOVE=-1;//移除
	public static final int ADD=1;//加上
	public static final int REFRESH=-2;//刷新

	public ComicHitandSubExclusiveAgent(Context c){
		mContext = c;
	}
	/**
	 * Type 1 (HIT) picks the hit observer; any other value, SUB included, picks the subscription
	 * one.
	 */
	public OnUINotice GetOnUINotice(int type){
		return type==1?itf_OnUINoticeHit:itf_OnUINoticeSub;
	}
	public void SetOnUINotice(int type,OnUINotice itf){
		if(type==1){
			itf_OnUINoticeHit = itf;
		}else{
			itf_OnUINoticeSub = itf;
		}
	}
	public List<Object> GetList(){
		return m_zList;
	}
	//获取漫画信息(HIT的漫画全部信息)
	public ComicBasicsData GetComicData(int pos){
		// The cast assumes the ids in m_zList are Strings.
		return MySQLManage.GetInstance().QueryComicHitData(m_nType, (String)m_zList.get(pos));
	}
	//设置类型
	public void SetType(int type){
		m_nType=type;
	}
	//--添加或者更新数据库
	public void AddAndUpDateSql(String comicid_orderidx,int type){
		MySQLManage.GetInstance().UpdateAndInsertComicHitData(type, comicid_orderidx);
	}
	//--删除数据库中的数据
	public void RemoveSql(String comicid,int type){
	
	  try {
		MySQLManage.GetInstance().DelComicHitData(type, comicid);
	} catch (JSONException e) {
		e.printStackTrace();
	}
	}
	public void RemoveData(String comicid,int type){
		RemoveArr(comicid);
		RemoveSql(comicid, type);
	}
	//删除list找到的实体
	public void RemoveArr(String id){
			// remove(Object) drops only the first element equal to id.
			m_zList.remove(id);
	}
	//移动
	public void AddList(String id){
		// For example, list [a,b,c] with id "b" becomes [b,a,c], and an unknown id "d" gives
		// [d,a,b,c]. The method returns right after changing the list, so iteration never
		// continues over a modified list.
		for (Object s:m_zList) {
			if(String.valueOf(s).equals(id)){
				m_zList.remove(id);
				m_zList.add(0,id);
				return;
			}
		}
			m_zList.add(0,id);
	}
	//刷新
	public void Reset(int type){
		// Cleared first because QueryComicHitAllData is given the list to fill.
		m_zList.clear();
		MySQLManage.GetInstance().QueryComicHitAllData(type,m_zList);
		if(GetOnUINotice(type)!=null){
			GetOnUINotice(type).GetUINotice();
		}
		
	}
	public void GetHttpData(final int type){
			new Thread(){
			public void run() {
				// Reads with m_nType, which SetType sets, and notifies the observer for the type
				// argument; the list is not cleared first.
				MySQLManage.GetInstance().QueryComicHitAllData(m_nType,m_zList);
				if(GetOnUINotice(type)!=null){
					GetOnUINotice(type).GetUINotice();
				}
			};
		}.start();
	}
}
