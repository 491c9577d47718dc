/*
 * Holds a comic's catalog: its basic data, its picture URL and an ordered list of OrderState
 * entries that is unique by ID, with lookups by ID and navigation to the neighboring entry.
 */
package com.qualaria.comic.data;

import com.qualaria.comiclib.Http.BasicsAttribute;

import java.util.ArrayList;

public class ComicCataLogData {
	private ComicBasicsData m_oComicData = new ComicBasicsData(); 
	private ArrayList<OrderState> m_zOrderList = new ArrayList<OrderState>();
	private String m_sComicPicUrl = "";
	public String GetComicPicUrl()
	{
		return m_sComicPicUrl;
	}
	public String GetTitleForIdx(String idx)
	{
		for(OrderState data: m_zOrderList)
		{
			if(idx.equals(data.GetID()))
			{
				return data.GetTitle();
			}
		}
		// An unknown ID falls back to a fixed first-episode title.
		return "第1话";
	}
	public void SetComicPicUrl(String s)
	{
		if(!s.equals(""))
		{
			if(s.substring(0, 4).equals("http"))
			{
				m_sComicPicUrl = s;
			}
			else
			{
				m_sComicPicUrl= BasicsAttribute.HTTPIMG + s;
			}
		}
	}
	public ComicBasicsData GetComicData()
	{
		// Clean sets the comic data to null, so this getter creates a fresh empty object rather
		// than return null.
		if(m_oComicData == null)
		{
			m_oComicData = new ComicBasicsData();
		}
		return m_oComicData;
	}
	public void SetComicData(ComicBasicsData s)
	{
		m_oComicData = s;
	}
	public ArrayList<OrderState> GetOrderList()
	{
		return m_zOrderList;
	}
	public OrderState GetOrderState(String idx)
	{
		for(OrderState data:m_zOrderList)
		{
			if(data.GetID().equals(idx))
			{
				return data;
			}
		}
		return null;
	}
	public void ClearOrderList()
	{
		m_zOrderList.clear();
	}
	public void AddList(OrderState data)
	{
		for(OrderState data1:m_zOrderList)
		{
			if(data1.GetID().equals(data.GetID()))
			{
				return;
			}
		}
		m_zOrderList.add(data);
	}
	public void Clean()
	{
		m_oComicData = null;
		m_zOrderList.clear();
		m_sComicPicUrl = "";
	}
	public OrderState GetOrderStateNum(String idx)
	{
		for(OrderState data:m_zOrderList)
		{
			if(data.GetID().equals(idx))
			{
				return data;
			}
		}
		return null;
	}
	public String GetLastOrderidx(String idx,int type)
	{
		int num = 0;
		if(type>0)
		{
			// Returns the ID next to idx, moving forward when type>0 and back otherwise. With IDs
			// [a,b,c], "b" with 1 gives "c", "b" with 0 gives "a", and "c" with 1 stays "c". An
			// unknown idx has index -1, so moving forward yields the first ID and moving back
			// returns idx.
			num= m_zOrderList.indexOf(GetOrderStateNum(idx))+1;
		}
		else
		{
			 num= m_zOrderList.indexOf(GetOrderStateNum(idx))-1;
		}
		if(num<m_zOrderList.size() && num>=0)
		{
			return m_zOrderList.get(num).GetID();
		}
		return idx;
	}
}
