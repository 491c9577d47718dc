/*
 * Holds one ordered entry built from a JSON object by SetData, which keeps the whole object and
 * then passes each field through its setter. Several setters normalise what they store. The
 * picture setter adds the image prefix to relative paths, the year, month and day setters make the
 * value end in its unit character, and the flag setters map "1" to true.
 */
package com.qualaria.comic.data;

import com.qualaria.comiclib.Http.BasicsAttribute;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderState {

	private String m_sID 			= "";
	private String m_sTitle 		= "";
	private String m_sName 			= "";
	private String m_sPicUrl 		= "";
	private String m_sYear 			= "";
	private String m_sMonth 		= "";
	private String m_sDay 			= "";
	private Boolean m_bIsLock 		= false;
	private String  m_sSize 		= "";
	private Boolean m_bIsVip		= false;
	private String  m_sOrderNum 	= "";
	/**
	 * The raw object last given to SetData, kept so callers can read fields this class does not
	 * copy out; null until SetData runs.
	 */
	private JSONObject m_JsonComic =null;
	
	public String  GetID(){
		return m_sID;
	}
	public void SetID(String value){
		m_sID=value;
	}
	public String  GetTitle(){
		return m_sTitle;
	}
	public void SetTitle(String value){
		m_sTitle=value;
	}
	public String  GetName(){
		return m_sName;
	}
	public void SetName(String value){
		m_sName=value;
	}
	public String  GetOrderNum(){
		return m_sOrderNum;
	}
	public void SetOrderNum(String value){
		m_sOrderNum=value;
	}
	public String  GetSize(){
		return m_sSize;
	}
	public void SetSize(String value){
		m_sSize=value;
	}
	public String  GetPicUrl(){
		return m_sPicUrl;
	}
	/**
	 * An empty value leaves the previous address unchanged. Otherwise the first four characters
	 * decide: a value starting with http is kept, and any other gets BasicsAttribute.HTTPIMG in
	 * front. Non-empty values must be at least four characters long, since substring(0, 4) throws
	 * otherwise.
	 */
	public void SetPicUrl(String value){
		if(!value.equals("")){
			String temp=value.substring(0, 4);
			if(temp.equals("http")){
				m_sPicUrl=value;
			}else{
				m_sPicUrl=BasicsAttribute.HTTPIMG+value;
			}
		}
	}
	public String  GetYear(){
		return m_sYear;
	}
	/**
	 * Appends 年 unless the value already ends with it, e.g. "2015" becomes "2015年" and "2015年"
	 * stays the same. Values of two characters or fewer get it appended without the check, so an
	 * empty value becomes the unit character alone.
	 */
	public void SetYear(String value){
		if(value.length()>2){
			String m_sYEAR=value.substring(value.length()-1, value.length());
			if(!m_sYEAR.equals("年")){
				m_sYear=value+"年";
			}else{
				m_sYear=value;
			}
		}else{
			m_sYear=value+"年";
		}
		
	}
	
	/**
	 * Same rule with 月, but the check starts above one character: "3" becomes "3月", "12" becomes
	 * "12月", and "12月" is kept.
	 */
	public void SetMonth(String value){
		if(value.length()>1){
			String m_sYEAR=value.substring(value.length()-1, value.length());
			if(!m_sYEAR.equals("月")){
				m_sMonth=value+"月";
			}else{
				m_sMonth=value;
			}
		}else{
			m_sMonth=value+"月";
		}
	}
	public String  GetMonth(){
		return m_sMonth;
	}
	/**
	 * Works like SetMonth with 日, e.g. "5" becomes "5日".
	 */
	public void SetDay(String value){
		if(value.length()>1){
			String m_sYEAR=value.substring(value.length()-1, value.length());
			if(!m_sYEAR.equals("日")){
				m_sDay=value+"日";
			}else{
				m_sDay=value;
			}
		}else{
			m_sDay=value+"日";
		}
	}
	public String  GetDay(){
		return m_sDay;
	}
	/**
	 * Only the exact string "1" sets the flag; anything else, including "true" or an empty string,
	 * clears it.
	 */
	public void SetIsLock(String value){
		if(value.equals("1")){
			m_bIsLock=true;
		}else{
			m_bIsLock=false;
		}
	}
	public Boolean  GetIsLock(){
		return m_bIsLock;
	}
	public Boolean  GetIsVip(){
		return m_bIsVip;
	}
	/**
	 * Same mapping as SetIsLock. SetData does not call this, so the flag stays false unless a
	 * caller sets it.
	 */
	public void SetIsVip(String value){
		if(value.equals("1")){
			m_bIsVip=true;
		}else{
			m_bIsVip=false;
		}
	}
	public JSONObject  GetComicJson(){
		return m_JsonComic;
	}
	/**
	 * Stores the object first, so GetComicJson returns it even if a later step throws. Every field
	 * except is_lock is read with optString, so a missing key yields an empty string. That leaves
	 * the picture unchanged and turns each date part into its bare unit character.
	 */
	public void SetData(JSONObject temp) throws JSONException{
		m_JsonComic   = temp;
		SetID(temp.optString("order_idx"));
		SetSize(temp.optString("order_size"));
		SetTitle(temp.optString("order_title"));
		SetName(temp.optString("order_name"));
		SetPicUrl(temp.optString("comic_order_pic_240_240"));
		SetYear(temp.optString("year"));
		SetMonth(temp.optString("month"));
		SetDay(temp.optString("day"));
		// getString throws JSONException when is_lock is missing, and by then all earlier fields
		// are already set.
		SetIsLock(temp.getString("is_lock"));
	}
	
}
