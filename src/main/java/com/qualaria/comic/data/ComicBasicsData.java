/*
 * Holds one comic's metadata as parsed from a server JSON object. SetData keeps the raw object,
 * copies each key through its setter, and derives the display author line from the painter and
 * script names, so those two setters must run before SetUserName. The picture setters expand
 * relative paths with BasicsAttribute.HTTPIMG, and the numeric fields are parsed from strings.
 * SetData does not touch the bitmap, the other-info map or the last read order index.
 */
package com.qualaria.comic.data;

import android.graphics.Bitmap;

import com.qualaria.comiclib.Http.BasicsAttribute;
import com.qualaria.comic.manage.TxtStrings;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ComicBasicsData {
	private String m_sID = "";
	private String m_sName = "";
	private String m_sDesc = "";
	private String m_sPicUrl_720_520="";
	private String m_sPicUrl_240_320="";
	private String m_sPicUrl_300_300="";
	/**
	 * SetBestlast parses this from "comic_last_orderidx".
	 */
	private int		m_nBestlast = 0;
	private Bitmap m_oPic = null;
	/**
	 * Defaults to "1", so GetLastOrderIdx returns 1 before anything is set.
	 */
	private String m_sLastOrderIdx = "1";
	private String m_sUserID = "";
	private String m_sUserName="";
	private String m_sOverType="";
	private String m_sComicSortID="";	//漫画分类资源
	private String m_sLastUpDataTime="";
	private String m_sPainterID = "";
	private String m_sPainterName="";
	private String m_sScriptID = "";
	private String m_sScriptName="";
	private String m_sMusicID = "";
	private String m_sMusicName="";
	private String m_sComicScore ="";
	private String m_sTime = "";		//阅读记录的时间 (毫秒), 历史记录按它排序
	/**
	 * Holds free-form extra values under keys the caller chooses; GetOtherInfo returns null for
	 * any key never set.
	 */
	private HashMap<String, String>m_mOtherInfo = new HashMap<String, String>();
	public void SetOtherInfo(String key, String value)
	{
		m_mOtherInfo.put(key, value);
	}
	public String GetOtherInfo(String key)
	{
		return m_mOtherInfo.get(key);
	}
	
	/**
	 * Holds the JSON object last passed to SetData, kept by reference, and is null until then.
	 */
	private JSONObject m_JsonComic = null;
	public ComicBasicsData()
	{ 
	}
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
	public String GetPicUrl_720_520()
	{
		return m_sPicUrl_720_520;
	}
	public void SetPicUrl_720_520(String s)
	{
		// Empty input keeps the current URL. A value starting with "http" is stored as is, and
		// other values get BasicsAttribute.HTTPIMG prepended. The 240x320 and 300x300 setters
		// follow the same rule.
		if(!s.equals(""))
		{
			if(s.substring(0, 4).equals("http"))
			{
				m_sPicUrl_720_520 = s;
			}
			else
			{
				m_sPicUrl_720_520= BasicsAttribute.HTTPIMG + s;
			}
		}
	}
	
	public String GetPicUrl_240_320() {
		return m_sPicUrl_240_320;
	}
	public void SetPicUrl_240_320(String s) {
		if(!s.equals(""))
		{
			if(s.substring(0, 4).equals("http"))
			{
				m_sPicUrl_240_320 = s;
			}
			else
			{
				m_sPicUrl_240_320= BasicsAttribute.HTTPIMG +s;
			}
		}
	}

	public String GetPicUrl_300_300() {
		return m_sPicUrl_300_300;
	}
	public void SetPicUrl_300_300(String s) {
		if(!s.equals(""))
		{
			if(s.substring(0, 4).equals("http"))
			{
				m_sPicUrl_300_300 = s;
			}
			else
			{
				m_sPicUrl_300_300= BasicsAttribute.HTTPIMG + s;
			}
		}
	}

	public String GetDesc()
	{
		return m_sDesc;
	}
	public void SetDesc(String s)
	{
		m_sDesc = s;
	}
	public String GetUserID()
	{
		return m_sUserID;
	}
	public void SetUserID(String s)
	{
		m_sUserID = s;
	}
	
	public String GetUserName()
	{
		return m_sUserName;
	}
	public void SetUserName()
	{
		// Builds the author line from the painter and script names behind the TxtStrings work
		// prefix. Painter "A" with script "B" gives prefix+"A/B", both "A" gives prefix+"A",
		// script "B" alone gives prefix+"B", and neither name gives the prefix alone.
		if(m_sPainterName.equals("") && m_sScriptName.equals(""))
		{
			m_sUserName=TxtStrings.GetInstance().work;
		}
		else if(m_sPainterName.equals("") && m_sScriptName.equals("")==false)
		{
			m_sUserName=TxtStrings.GetInstance().work+m_sScriptName;
		}
		else if(m_sPainterName.equals("")==false && m_sScriptName.equals(""))
		{
			m_sUserName=TxtStrings.GetInstance().work+m_sPainterName;
		}
		else if(m_sPainterName.equals("")==false && m_sScriptName.equals("")==false)
		{
			if(m_sPainterName.equals(m_sScriptName))
			{
				m_sUserName=TxtStrings.GetInstance().work+m_sPainterName;
			}
			else
			{
				m_sUserName=TxtStrings.GetInstance().work+m_sPainterName+"/"+m_sScriptName;
			}
		}
	}
	
	public int GetBestlast()
	{
		return m_nBestlast;
	}
	public void SetBestlast(String s)
	{
		// Integer.valueOf throws NumberFormatException on non-numeric text, including the "" that
		// a missing key gives, and that exception escapes SetData.
		m_nBestlast = Integer.valueOf(s);
	}
	
	public Bitmap GetPic()
	{
		return m_oPic;
	}
	public void SetPic(Bitmap s)
	{
		m_oPic = s;
	}
	
	public int GetLastOrderIdx()
	{
		// The string is parsed on every call, so a non-numeric stored value throws here rather
		// than when it is set.
		return Integer.valueOf(m_sLastOrderIdx);
	}
	public void SetLastOrderIdx(String s)
	{
		m_sLastOrderIdx = s;
	}
	
	public Boolean GetOverType()
	{
		// True only for the exact string "1".
		return m_sOverType.equals("1");
	}
	public String GetOverTypeString()
	{
		return m_sOverType;
	}
	public void SetOverType(String s)
	{
		m_sOverType = s;
	}
	public String GetComicSortID() {
		return m_sComicSortID;
	}
	public void SetComicSortID(String s) {
		m_sComicSortID = s;
	}
	public String GetLastUpDataTime() {
		return m_sLastUpDataTime;
	}
	public void SetLastUpDataTime(String s) {
		m_sLastUpDataTime = s;
	}
	public JSONObject GetComicJson()
	{
		return m_JsonComic;
	}
	public String GetPainterID() {
		return m_sPainterID;
	}
	public void SetPainterID(String s) {
		m_sPainterID = s;
	}
	public String GetPainterName() {
		return m_sPainterName;
	}
	public void SetPainterName(String s) {
		m_sPainterName = s;
	}
	public String GetScriptID() {
		return m_sScriptID;
	}
	public void SetScriptID(String s) {
		m_sScriptID = s;
	}
	public String GetScriptName() {
		return m_sScriptName;
	}
	public void SetScriptName(String s) {
		m_sScriptName = s;
	}
	public String GetMusicID() {
		return m_sMusicID;
	}
	public void SetMusicID(String s) {
		m_sMusicID = s;
	}
	public String GetMusicName() {
		return m_sMusicName;
	}
	public void SetMusicName(String s) {
		m_sMusicName = s;
	}
	
	public String GetComicScore() {
		return m_sComicScore;
	}
	public void SetComicScore(String s) {
		m_sComicScore = s;
	}
	
	public String GetTime() {
		return m_sTime;
	}
	public void SetTime(String s) {
		m_sTime = s;
	}
	public void SetData(JSONObject temp) throws JSONException
	{
		m_JsonComic = temp;
		SetID(temp.optString("id"));
		SetName(temp.optString("comic_name"));
		SetUserID(temp.optString("user_id"));
		SetPainterID(temp.optString("painter_user_id"));
		SetPainterName(temp.optString("painter_user_nickname"));
		SetScriptID(temp.optString("script_user_id"));
		SetScriptName(temp.optString("script_user_nickname"));
		SetMusicID(temp.optString("music_user_id"));
		SetMusicName(temp.optString("music_user_nickname"));
		// Must come after SetPainterName and SetScriptName, since it reads both names.
		SetUserName();
		SetComicScore(temp.optString("score"));
		SetPicUrl_720_520(temp.optString("comic_pic_720_520"));
		SetPicUrl_240_320(temp.optString("comic_pic_240_320"));
		SetPicUrl_300_300(temp.optString("comic_pic_300_300"));
		SetLastUpDataTime(temp.optString("comic_update_time"));
		SetDesc(temp.optString("comic_desc"));
		SetBestlast(temp.optString("comic_last_orderidx"));
		SetOverType(temp.optString("comic_isover"));
		SetComicSortID(temp.optString("comic_sort_id"));
		SetTime(temp.optString("date"));
	}
	public Boolean IsSystemRecle()
	{
		// Treats the comic as unusable when its ID, its name or its 720x520 picture URL is empty.
		if(m_sID.equals("") ||m_sName.equals("") || m_sPicUrl_720_520.equals(""))
		{
			return true;
		}
		return false;
	}
}
