/*
 * Base record holding an id, a name, the source JSON and a map of extra string values;
 * ComicBasicsData builds on it.
 */
package com.qualaria.comiclib.Data;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @description：基础类，作为基础数据结构
 * 
 */
public class BasicsData {

	private String m_sID = "";
	private String m_sName = "";
	/**
	 * Keyed extra values: setting an existing key replaces its value, and GetOtherInfo returns
	 * null for a key never set.
	 */
	private HashMap<String, String> m_mOtherInfo = new HashMap<String, String>();
	private JSONObject m_JsonComic = null;

	public void SetOtherInfo(String key, String value) {
		m_mOtherInfo.put(key, value);
	}

	public String GetOtherInfo(String key) {
		return m_mOtherInfo.get(key);
	}

	public String GetID() {
		return m_sID;
	}

	public void SetID(String value) {
		m_sID = value;
	}

	public String GetName() {
		return m_sName;
	}

	public void SetName(String value) {
		m_sName = value;
	}

	public JSONObject GetComicJson() {
		return m_JsonComic;
	}

	public void SetComicJson(JSONObject value) {
		m_JsonComic = value;
	}
}
