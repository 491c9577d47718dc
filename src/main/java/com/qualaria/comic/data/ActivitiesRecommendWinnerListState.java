/*
 * Holds one activity round: its number, its end time and the ranked comics in it. SetData reads
 * the round fields, then turns each "winner_arr" element into an ActivitiesRecommendRanklState and
 * adds it through AddList.
 */
package com.qualaria.comic.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesRecommendWinnerListState {
	private String m_sRoundNumber = "";
	private String  m_sActiveRoundEndTime = "";
	
	private ArrayList<ActivitiesRecommendRanklState> recommendRankArr = new ArrayList<ActivitiesRecommendRanklState>();

	public void SetRoundNumber(String s)
	{
		m_sRoundNumber = s;
	}
	public String GetRoundNumber()
	{
		return m_sRoundNumber;
	}
	
	public void SetActiveRoundEndTime(String s)
	{
		m_sActiveRoundEndTime = s;
	}
	public String GetActiveRoundEndTime()
	{
		return m_sActiveRoundEndTime;
	}
	
	public void AddList(ActivitiesRecommendRanklState newdata)
	{
		// Deduplicates by comic ID and keeps the first entry seen, so a later item with the same
		// ID is dropped.
		for(ActivitiesRecommendRanklState data:recommendRankArr)
		{
			if(newdata.GetID().equals(data.GetID()))
			{
				return;
			}
		}
		recommendRankArr.add(newdata);
	}
	public ActivitiesRecommendRanklState GetListForItem(int value)
	{
		int id = value;
		// Clamps the index as ActivitiesRecommendState does: out-of-range indices move to the
		// nearest end, but an empty list still fails.
		if(id>=ListSize())id  =ListSize()-1;
		if(id<0)id=0;
		return recommendRankArr.get( id);
	}
	public int   ListSize()
	{
		return recommendRankArr.size();
	}
	public void Clear()
	{
		recommendRankArr.clear();
	}
	
	public void SetData(JSONObject json) throws JSONException
	{
		SetRoundNumber(json.optString("round_number"));
		SetActiveRoundEndTime(json.optString("active_round_end_time"));
		JSONArray winnerarr=new JSONArray(json.optString("winner_arr"));
		// There is no per-element catch here, so a bad element throws out of SetData and leaves
		// the earlier items already added.
		for(int i=0;i<winnerarr.length();i++)
		{
			JSONObject winertemp = (JSONObject)winnerarr.get(i); 
			ActivitiesRecommendRanklState data= new ActivitiesRecommendRanklState();
			data.SetData(winertemp);
			AddList(data);
		}		
	}
}
