/*
 * Holds one comment: its comic, order index, author and text as plain strings. Only the author's
 * picture URL is rewritten on input.
 */
package com.qualaria.comic.data;

import com.qualaria.comiclib.Http.BasicsAttribute;

public class CommentState {
	private String m_sID = "";
	private String m_sComicID ="";
	private String m_sOrderIdx = "";
	private String m_sUserID ="";
	private String m_sUserName = "";
	private String m_sUserPicUrl = "";
	private String m_sCommentMsg = "";
	private String m_sCommentTime = "";
	
	public void SetID(String s)
	{
		m_sID = s;
	}
	public String GetID()
	{
		return m_sID;
	}
	
	public void SetComicID(String s)
	{
		m_sComicID = s;
	}
	public String GetComicID()
	{
		return m_sComicID;
	}
	
	public void SetOrderIdx(String s)
	{
		m_sOrderIdx = s;
	}
	public String GetOrderIdx()
	{
		return m_sOrderIdx;
	}
	
	public void SetUserID(String s)
	{
		m_sUserID = s;
	}
	public String GetUserID()
	{
		return m_sUserID;
	}
	
	public void SetUserName(String s)
	{
		m_sUserName = s;
	}
	public String GetUserName()
	{
		return m_sUserName;
	}
	
	public void SetUserPicUrl(String s)
	{
		// Values of 5 characters or fewer, including "", are stored unchanged. Longer values
		// starting with "http" are kept, and the rest get BasicsAttribute.HTTPUSERIMG in front,
		// not HTTPIMG.
		if(s.length()>5)
		{
			if(s.substring(0, 4).equals("http"))
			{
				m_sUserPicUrl = s;
			}
			else
			{
				m_sUserPicUrl=BasicsAttribute.HTTPUSERIMG+s;
			}
		}
		else
		{
			m_sUserPicUrl=s;
		}
	}
	public String GetUserPicUrl()
	{
		return m_sUserPicUrl;
	}
	
	public void SetCommentMsg(String s)
	{
		m_sCommentMsg = s;
	}
	public String GetCommentMsg()
	{
		return m_sCommentMsg;
	}
	
	public void SetCommentTime(String s)
	{
		m_sCommentTime = s;
	}
	public String GetCommentTime()
	{
		return m_sCommentTime;
	}

}
