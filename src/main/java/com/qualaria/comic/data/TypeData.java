/*
 * Pairs a type name with one TypeState that GetData creates on the first call and returns on each
 * later call, so callers fill that same object in place.
 */
package com.qualaria.comic.data;

public class TypeData {
	private String    m_sTypeName ="";
	private TypeState m_oTypeState=null;
	public void SetTypeName(String value){
		m_sTypeName=value;
	}
	public  String GetTypeName(){
		return m_sTypeName;
	}
	public  TypeState GetData(){
		if(m_oTypeState==null){
			m_oTypeState=new TypeState();
		}
		return m_oTypeState;
	}
}
