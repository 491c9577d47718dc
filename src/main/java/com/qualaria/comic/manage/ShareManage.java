/*
 * Stores share data for three share types, plus a separate current state that GetCurShareObj
 * returns. SetShareStateForType fills one type from JSON, and SetCurShareState then hands that
 * type's JSON object to the current state. The fill must come first for the current state to carry
 * it.
 */
package com.qualaria.comic.manage;

import com.qualaria.comic.data.ShareState;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareManage {
	public static final int SHARE_APP = 1;
	public static final int SHARE_COMIC = 2;
	public static final int SHARE_CON = 3;
	private static ShareManage m_sInstance = null;
	private ShareState m_oAppShare = new ShareState();
	private ShareState m_oComicShare = new ShareState();
	private ShareState m_oConShare = new ShareState();
	private ShareState m_oCurShare = new ShareState();
	
	public static ShareManage GetInstance() {
		if(m_sInstance == null) {
			m_sInstance = new ShareManage();
		}
		return m_sInstance;
	}
	
	/**
	 * Types other than SHARE_APP, SHARE_COMIC and SHARE_CON leave the current state as it was.
	 */
	public void SetCurShareState(int type) {
		switch(type) {
		case SHARE_APP : {
			m_oCurShare.SetJsonObj(m_oAppShare.GetJsonObj());
		} break;
		case SHARE_COMIC : {
			m_oCurShare.SetJsonObj(m_oComicShare.GetJsonObj());
		} break;
		case SHARE_CON : {
			m_oCurShare.SetJsonObj(m_oConShare.GetJsonObj());
		} break;
		default:break;
		}
	}
	
	/**
	 * Unknown types are ignored, and a JSONException from SetData passes to the caller.
	 */
	public void SetShareStateForType(int type, JSONObject jsonobj) throws JSONException {
		switch(type) {
		case SHARE_APP : {
			m_oAppShare.SetData(jsonobj);
		} break;
		case SHARE_COMIC : {
			m_oComicShare.SetData(jsonobj);
		} break;
		case SHARE_CON : {
			m_oConShare.SetData(jsonobj);
		} break;
		default:break;
		}
	}
	
	public ShareState GetCurShareObj() {
		return m_oCurShare;
	}
}
