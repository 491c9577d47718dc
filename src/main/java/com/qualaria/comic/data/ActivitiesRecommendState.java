/*
 * Holds one recommended activity and its list of winner rounds. SetData copies the activity's JSON
 * fields through the string setters, then parses the "winner" array and builds one
 * ActivitiesRecommendWinnerListState per element, and each of those builds its own ranked comics.
 * Callers read the rounds back through ListSize and GetListForItem.
 */
package com.qualaria.comic.data;

import com.qualaria.comiclib.Http.BasicsAttribute;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesRecommendState {

	private String m_sID = "";
	private String m_sActiveName = "";
	private String m_sActiveInfo = "";
	private String m_sActiveType = "";
	private String m_sRank = "";
	private String m_sActivePicUrl1 = "";
	private String m_sIsShow = "";
	private String m_sActiveDescUrl = "";
	
	/**
	 * Rounds are kept in JSON order, and AddList appends without checking for duplicates.
	 */
	private ArrayList<ActivitiesRecommendWinnerListState> m_zRecommendWinnerListArr = new ArrayList<ActivitiesRecommendWinnerListState>();
	public void SetID(String s)
	{
		m_sID = s;
	}
	public String GetID()
	{
		return m_sID;
	}
	public void SetActiveName(String s)
	{
		m_sActiveName = s;
	}
	public String GetActiveName()
	{
		return m_sActiveName;
	}
	public void SetActiveInfo(String s)
	{
		m_sActiveInfo = s;
	}
	public String GetActiveInfo()
	{
		return m_sActiveInfo;
	}
	public void SetActiveType(String s)
	{
		m_sActiveType = s;
	}
	public String GetActiveType()
	{
		return m_sActiveType;
	}
	public void SetRank(String s)
	{
		m_sRank = s;
	}
	public String GetRank()
	{
		return m_sRank;
	}
	public void SetActivePicUrl1(String s)
	{
		// Same rule as the other picture setters: empty input keeps the old value, a value
		// starting with "http" is stored whole, and anything else gets BasicsAttribute.HTTPIMG in
		// front.
		if(s.equals("")== false)
		{
			if(s.substring(0, 4).equals("http"))
			{
				m_sActivePicUrl1 = s;
			}
			else
			{
				m_sActivePicUrl1=BasicsAttribute.HTTPIMG+s;
			}
		}
	}
	public String GetActivePicUrl1()
	{
		return m_sActivePicUrl1;
	}
	public void SetIsShow(String s)
	{
		m_sIsShow = s;
	}
	public String GetIsShow()
	{
		return m_sIsShow;
	}
	public void SetActiveDescUrl(String s)
	{
		m_sActiveDescUrl = s;
	}
	public String GetActiveDescUrl()
	{
		return m_sActiveDescUrl;
	}
	public void AddList(ActivitiesRecommendWinnerListState newdata)
	{
		m_zRecommendWinnerListArr.add(newdata);
	}
	public ActivitiesRecommendWinnerListState GetListForItem(int value)
	{
		// Clamps the index into range: with 3 rounds, 5 becomes 2 and -1 becomes 0. An empty list
		// clamps to 0 and get(0) fails, so callers check ListSize() first.
		int id = value;
		if(id>=ListSize())id  =ListSize()-1;
		if(id<0)id=0;
		return m_zRecommendWinnerListArr.get( id);
	}
	public int   ListSize()
	{
		return m_zRecommendWinnerListArr.size();
	}
	public void SetData(JSONObject jsonobj) throws JSONException
	{
		SetActiveDescUrl(jsonobj.optString("active_desc_url"));
		SetActiveInfo(jsonobj.optString("active_info"));
		SetActiveName(jsonobj.optString("active_name"));
		SetActivePicUrl1(jsonobj.optString("active_pic_url_1"));
		SetActiveType(jsonobj.optString("active_type"));
		SetID(jsonobj.optString("id"));
		SetIsShow(jsonobj.optString("is_show"));
		
		// If "winner" is missing, optString gives "" and the JSONArray constructor throws
		// JSONException out of SetData, after the scalar fields are already set.
		JSONArray arr2 = new JSONArray(jsonobj.optString("winner"));
		for(int j = 0; j<arr2.length(); j++)
		{
			// A round that is not a JSONObject, or whose own SetData fails, is skipped so the
			// remaining rounds still load.
			try
			{
				JSONObject temp2 = (JSONObject)arr2.get(j);
				ActivitiesRecommendWinnerListState data = new ActivitiesRecommendWinnerListState();
				data.SetData(temp2);
				AddList(data);
			}
			catch (Exception e) 
			{
			}
		}
	}
}
