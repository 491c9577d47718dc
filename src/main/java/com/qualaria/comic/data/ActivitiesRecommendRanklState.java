/*
 * Holds one ranked comic inside an activity round. SetData fills it from a JSON object, passing
 * each key through the matching setter.
 */
package com.qualaria.comic.data;

import com.qualaria.comiclib.Http.BasicsAttribute;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesRecommendRanklState {
	private String m_sID = "";
	private String m_sWinnerType= "";
	private String m_sName = "";
	private String m_sWinnerTypeName = "";
	private String m_sWinnerTypeIcon = "";
	
	public String GetID()
	{
		return m_sID;
	}
	public void SetID(String s)
	{
		m_sID = s;
	}
	
	public String GetWinnerType()
	{
		return m_sWinnerType;
	}
	public void SetWinnerType(String s)
	{
		m_sWinnerType = s;
	}
	
	public String GetName()
	{
		return m_sName;
	}
	public void SetName(String s)
	{
		m_sName = s;
	}
	
	public String GetWinnerTypeName()
	{
		return m_sWinnerTypeName;
	}
	public void SetWinnerTypeName(String s)
	{
		m_sWinnerTypeName = s;
	}
	
	public String GetWinnerTypeIcon()
	{
		return m_sWinnerTypeIcon;
	}
	public void SetWinnerTypeIcon(String s)
	{
		// Empty input keeps the current icon; a value not starting with "http" is treated as a
		// path and prefixed with BasicsAttribute.HTTPIMG.
		if(s.equals("")== false)
		{
			if(s.substring(0, 4).equals("http"))
			{
				m_sWinnerTypeIcon = s;
			}
			else
			{
				m_sWinnerTypeIcon=BasicsAttribute.HTTPIMG+s;
			}
		}
	}
	
	public void SetData(JSONObject json) throws JSONException
	{
		// optString yields "" for missing keys, so absent fields stay empty instead of failing.
		SetID(json.optString("comic_id"));
		SetWinnerType(json.optString("winner_type"));
		SetName(json.optString("comic_name"));
		SetWinnerTypeName(json.optString("winner_type_name"));
		SetWinnerTypeIcon(json.optString("winner_type_icon"));
	}
}
