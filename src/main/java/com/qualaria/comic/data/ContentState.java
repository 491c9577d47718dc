/*
 * Holds one content image entry: its ID, its picture URL, expanded with BasicsAttribute.HTTPIMG
 * when relative, and its pixel size.
 */
package com.qualaria.comic.data;

import android.graphics.Bitmap;

import com.qualaria.comiclib.Http.BasicsAttribute;

public class ContentState {

	private String m_sID = "";
	private  String m_sPicUrl = "";
	private int m_nPicWidth = 0;
	private int m_nPicHeight = 0;
	private Bitmap m_oPic = null;
	
	public void SetID(String s)
	{
		m_sID = s;
	}
	public String GetID()
	{
		return m_sID;
	}
	
	public Bitmap GetPic()
	{
		return m_oPic;
	}
	
	public void SetPicUrl(String s)
	{
		if(!s.equals(""))
		{
			if(s.substring(0, 4).equals("http"))
			{
				m_sPicUrl = s;
			}
			else
			{
				m_sPicUrl= BasicsAttribute.HTTPIMG + s;
			}
		}
	}
	public String GetPicUrl()
	{
		return m_sPicUrl;
	}
	
	public void SetPicWidth(String s)
	{
		// Integer.valueOf throws NumberFormatException for non-numeric or empty text, and the old
		// width then stays in place; SetPicHeight behaves the same way.
		m_nPicWidth = Integer.valueOf(s);
	}
	public int GetPicWidth()
	{
		return m_nPicWidth;
	}
	public void SetPicHeight(String s)
	{
		m_nPicHeight = Integer.valueOf(s);
	}
	public int GetPicHeight()
	{
		return m_nPicHeight;
	}
}
