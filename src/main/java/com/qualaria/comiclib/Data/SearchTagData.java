/*
 * Holds one tag name; pushData reads tag_name, and a missing key gives an empty string.
 */
package com.qualaria.comiclib.Data;

import org.json.JSONObject;

/**
 * 搜索热门标签: one entry of tag_arr
 */
public class SearchTagData {
	private String m_sTag_name = "";

	public String getTag_name() {
		return m_sTag_name;
	}

	public void pushData(JSONObject json) {
		m_sTag_name = json.optString("tag_name");
	}
}
