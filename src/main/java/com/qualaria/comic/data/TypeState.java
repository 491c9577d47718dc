/*
 * Holds the id, tag, name and picture address of one type as strings that start empty.
 */
package com.qualaria.comic.data;

import com.qualaria.comiclib.Http.BasicsAttribute;

public class TypeState {
	  
		private String 	m_sID			= "";
		private String 	m_sTag			= "";
		private String 	m_sName			= "";
		private String 	m_sPicUrl		= "";
		
		public void   SetID(String value){
		   m_sID=value;
		}
		public String GetID(){
			return m_sID;
		}
		public void   SetTag(String value){
			m_sTag=value;
		}
		public String GetTag(){
			return m_sTag;
		}
		public void   SetName(String value){
			m_sName=value;
		}
		public String GetName(){
			return m_sName;
		}
		/**
		 * An empty value leaves the address unchanged. Otherwise a value starting with http is
		 * stored as is, and any other gets BasicsAttribute.HTTPIMG in front. Non-empty values must
		 * be at least four characters long, because substring(0, 4) throws otherwise.
		 */
		public void   SetPicUrl(String value){
			if(!value.equals("")){
				if(value.substring(0, 4).equals("http")){
					m_sPicUrl=value;
				}else{
					m_sPicUrl=BasicsAttribute.HTTPIMG+value;
				}
			}
		}
		public String GetPicUrl(){
			return m_sPicUrl;
		}
}
