/*
 * Holds three string values for one entry, each starting empty and read or replaced through its
 * own getter and setter. No setter checks or converts its input, so a null passed in is stored as
 * is.
 */
package com.qualaria.comic.data;

public class HotSarechState {

	private String  m_HotSarechID      = "";
    private String  m_HotSarechName    = "";
    private String  m_HotSarechNumBer  = "";
    
    
    public String GetHotSarechID(){
    	return m_HotSarechID;
    }
    public void SetHotSarechID(String value){
    	m_HotSarechID=value;
    }
    public String GetHotSarechName(){
    	return m_HotSarechName;
    }
    public void SetHotSarechName(String value){
    	m_HotSarechName=value;
    }
    public String GetHotSarechNumBer(){
    	return m_HotSarechNumBer;
    }
    public void SetHotSarechNumBer(String value){
    	m_HotSarechNumBer=value;
    }
	
}
