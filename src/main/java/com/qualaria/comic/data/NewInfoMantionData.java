/*
 * Holds one entry's values as strings that callers set one at a time. Unlike the other setters,
 * the picture setter builds a full address by joining its input to a shared image prefix.
 */
package com.qualaria.comic.data;

import com.qualaria.comiclib.Http.BasicsAttribute;

public class NewInfoMantionData {

	private String   m_sID      = "";
	private String   m_sName    = "";
	private String   m_sDesc    = "";
	private String   m_sType    = "";
	private String   m_sRank    = "";
    private String   m_sPicUrl  = "";
    private String   m_sIsShow  = "";
    private String   m_sDescUrl ="";
    public void SetID(String value){
    	m_sID=value;
    }
    public String GetID(){
    	return m_sID;
    }
    public void SetName(String value){
    	m_sName=value;
    }
    public String GetName(){
    	return m_sName;
    }
    public void SetDesc(String value){
    	m_sDesc=value;
    }
    public String GetDesc(){
    	return m_sDesc;
    }
    public void SetType(String value){
    	m_sType=value;
    }
    public String GetType(){
    	return m_sType;
    }
    public void SetRank(String value){
    	m_sRank=value;
    }
    public String GetRank(){
    	return m_sRank;
    }
    /**
     * Always puts BasicsAttribute.HTTPIMG in front without looking at the value. An empty input
     * yields the prefix alone, and a value that already starts with http still gets the prefix.
     */
    public void SetPicUrl(String value){
    	
    	m_sPicUrl=BasicsAttribute.HTTPIMG+value;
    }
    public String GetPicUrl(){
    	return m_sPicUrl;
    }
    public void SetIsShow(String value){
    	m_sIsShow=value;
    }
    public String GetIsShow(){
    	return m_sIsShow;
    }
    public void SetDescUrl(String value){
    	m_sDescUrl=value;
    }
    public String GetDescUrl(){
    	return m_sDescUrl;
    }
}
