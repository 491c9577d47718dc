/*
 * Keeps a list of comics that is unique by ID and can be searched by ID or by position.
 */
package com.qualaria.comic.data;

import java.util.ArrayList;

public class ComicBasicManageData {
	private ArrayList<ComicBasicsData> m_zDataList=new ArrayList<ComicBasicsData>();
	public void AddComic(ComicBasicsData data)
	{
		// The first comic with a given ID wins, and later duplicates are ignored.
		for(ComicBasicsData data1:m_zDataList)
		{
			if(data1.GetID().equals(data.GetID()))
			{
				return;
			}	
		}
		m_zDataList.add(data);
	}
	public void RemoveComic(ComicBasicsData data)
	{
		// ArrayList.remove matches with equals, which ComicBasicsData does not override, so only
		// the stored instance itself is removed.
		m_zDataList.remove(data);
	}
	public int  GetComicSize()
	{
		return m_zDataList.size();
	}
	public ComicBasicsData GetComicData(String idx)
	{
		for(ComicBasicsData data:m_zDataList)
		{
			if(data.GetID().equals(idx))
			{
				return data;
			}
		}
		return null;
	}
	public ComicBasicsData GetComicDataForIdx(int idx)
	{
		// An index past the end returns null instead of throwing.
		if(idx>m_zDataList.size()-1)return null;
		return m_zDataList.get(idx);
	}
	public void Clean()
	{
		m_zDataList.clear();
	}
}
