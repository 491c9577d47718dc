/*
 * Holds the fields of one listed item as plain strings, all starting empty, and fills all of them
 * in one pass from a JSON object through SetData.
 */
package com.qualaria.comic.data;

import org.json.JSONObject;

public class InforMationState {
	
	private String 		m_sID 			= "";
	private String 		m_sHtmlUrl 		= "";
	private String 		m_sTitleName 	= "";
	private String 		m_sAddTime 		= "";
	private String 		m_sHits 		= "";
	private String 		m_sPicUrl 		= "";
	private String 		m_sTypeName 	= "";
	
	public void SetID(String value){
		m_sID=value;
	}
	public String GetID(){
		return m_sID;
	}
	public void SetHtmlUrl(String value){
		m_sHtmlUrl=value;
	}
	public String GetHtmlUrl(){
		return m_sHtmlUrl;
	}
	public void SetTitleName(String value){
		m_sTitleName=value;
	}
	public String GetTitleName(){
		return m_sTitleName;
	}
	public void SetAddTime(String value){
		m_sAddTime=value;
	}
	public String GetAddTime(){
		return m_sAddTime;
	}
	public void SetHits(String value){
		m_sHits=value;
	}
	public String GetHits(){
		return m_sHits;
	}
	public void SetPicUrl(String value){
		m_sPicUrl=value;
	}
	public String GetPicUrl(){
		return m_sPicUrl;
	}
	public void SetTypeName(String value){
		m_sTypeName=value;
	}
	public String GetTypeName(){
		return m_sTypeName;
	}
	/**
	 * Uses optString, so a missing key stores an empty string instead of throwing, and a
	 * non-string value is stored as its text form. Every field is overwritten on each call, so
	 * values from an earlier object are not kept.
	 */
	public void SetData(JSONObject temp){
		SetID(temp.optString("id"));
		SetHtmlUrl(temp.optString("html_url"));
		SetTitleName(temp.optString("title"));
		SetAddTime(temp.optString("add_time"));
		SetHits(temp.optString("hits"));
		SetPicUrl(temp.optString("pic_url"));
		SetTypeName(temp.optString("type_name"));
	}
}
