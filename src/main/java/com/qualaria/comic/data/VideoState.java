/*
 * Holds one video entry as strings, all starting empty, that SetData fills from a JSON object. The
 * getters return the stored values unchanged.
 */
package com.qualaria.comic.data;

import org.json.JSONObject;

public class VideoState {
	private String      m_sID           ="";
	private String      m_sClsID        ="";
	private String      m_sDesc         ="";
	private String      m_sCatName      ="";
	private String      m_sVideoUrl     ="";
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
	
	public void SetVideoUrl(String value){
		m_sVideoUrl=value;
	}
	public String GetVideoUrl(){
		return m_sVideoUrl;
	}
	
	
	public void SetClsID(String value){
		m_sClsID=value;
	}
	public String GetClsID(){
		return m_sClsID;
	}
	
	public void SetDesc(String value){
		m_sDesc=value;
	}
	public String GetDesc(){
		return m_sDesc;
	}
	
	public void SetCatName(String value){
		m_sCatName=value;
	}
	public String GetCatName(){
		return m_sCatName;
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
	/**
	 * Stores the value as given; unlike the picture setters in the other data classes, it adds no
	 * image prefix.
	 */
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
	 * Reads six keys with optString, so a missing key stores an empty string and never throws. The
	 * key names differ from the fields: posttime fills the add time and thumb fills the picture
	 * address. The class id, category name, hits and type name are not set here and keep their
	 * earlier values.
	 */
	public void SetData(JSONObject temp){
		SetID(temp.optString("id"));
		SetVideoUrl(temp.optString("videourl"));
		SetTitleName(temp.optString("title"));
		SetAddTime(temp.optString("posttime"));
		SetPicUrl(temp.optString("thumb"));
		SetDesc(temp.optString("desc"));
	}
	
	
	
	
}
