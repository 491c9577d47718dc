/*
 * Holds one activity-list entry as plain string fields with getters and setters; only the picture
 * URL and the show flag are transformed on the way in.
 */
package com.qualaria.comic.data;

import com.qualaria.comiclib.Http.BasicsAttribute;

//这是活动列表的结构体的值

public class ActivitiesListState {
	private String m_sID = "";
	private String m_sName = "";			//活动名称
	private String m_sInfo = "";			//活动描述
	private String m_sType = "";			//活动类型描述
	private String m_sRank = "";			//活动优先级别
	private String m_sPicUrl= "";		//活动的图片Url
	private Boolean m_bIsShow = true;	//是否显示
	private String m_sDescUrl = "";		//活动的描述Url
	
	public String GetID()
	{
		return m_sID;
	}
	public void SetID(String s)
	{
		m_sID = s;
	}
	
	public String GetName()
	{
		return m_sName;
	}
	public void SetName(String s)
	{
		m_sName = s;
	}
	public String GetInfo()
	{
		return m_sInfo;
	}
	public void SetInfo(String s)
	{
		m_sInfo = s;
	}
	public String GetType()
	{
		return m_sType;
	}
	public void SetType(String s)
	{
		m_sType = s;
	}
	public String GetRank()
	{
		return m_sRank;
	}
	public void SetRank(String s)
	{
		m_sRank = s;
	}
	public String GetPicUrl()
	{
		return m_sPicUrl;
	}
	public void SetPicUrl(String s)
	{
		// An empty string leaves the stored URL unchanged. A value starting with "http" is kept as
		// is, and anything else, such as "img/a.jpg", gets BasicsAttribute.HTTPIMG put in front.
		if(s.equals("")== false)
		{
			if(s.substring(0, 4).equals("http"))
			{
				m_sPicUrl = s;
			}
			else
			{
				m_sPicUrl=BasicsAttribute.HTTPIMG+s;
			}
		}
	}
	public Boolean GetIsShow()
	{
		return m_bIsShow;
	}
	public void SetIsShow(String s)
	{
		// Only the exact string "1" makes the entry visible; "0", "" and "true" all give false.
		m_bIsShow = s.equals("1");
	}
	public String GetDescUrl()
	{
		return m_sDescUrl;
	}
	public void SetDescUrl(String s)
	{
		m_sDescUrl = s;
	}
}
