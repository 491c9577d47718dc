/*
 * Lazily created single front for stored search history. Deleting, inserting or updating, and
 * querying all go straight to MySQLManage. GetHistoryData returns the public m_oStData field,
 * which nothing here assigns, so it stays null unless other code sets it.
 */
package com.qualaria.comiclib.BusinessAgent;

import com.qualaria.comiclib.DB.MySQLManage;
import com.qualaria.comiclib.Data.HistoryData;

import java.util.ArrayList;

/*
 * 搜索记录的代理
 */
public class HistorySearchAgent {
	private static HistorySearchAgent m_oInstance = null;
	public HistoryData m_oStData = null;
	
	public static HistorySearchAgent GetInstance() {
		if (m_oInstance == null) {
            m_oInstance = new HistorySearchAgent();
        }
        return m_oInstance;
	}
	
	/*
	 * 删除所有搜索记录
	 */
	public void deleteHistoryData(){
		MySQLManage.GetInstance().DeleteHistoryData();
	}
	
	/*
	 * 插入或修改搜索记录
	 */
	public void insertHistoryData(String content){
		MySQLManage.GetInstance().InsertUpdateHistoryData(content);
	}
	
	public HistoryData GetHistoryData(){
		return m_oStData;
	}
	
	/*
	 * 查询搜索记录
	 */
	public ArrayList<String> QueHistoryData(){
		return MySQLManage.GetInstance().QueryHistoryData();
	}
}
