/*
 * Filled by one setJson call per list item, then read through the getters. Fields start empty, so
 * an item without id or topic_name reads as empty strings.
 */
package com.qualaria.comiclib.Data;

import com.qualaria.comiclib.Http.BasicsAttribute;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专题列表项: one entry of topic_list, with its tag names
 */
public class SpecialListData {
	private String m_sId = "";
	private String m_sTopic_name = "";
	private String m_sTopic_pic_url = "";
	private ArrayList<String> m_zSpecialList = new ArrayList<String>();

	public String getId() {
		return m_sId;
	}

	public String getTopic_name() {
		return m_sTopic_name;
	}

	public String getTopic_pic_url() {
		return m_sTopic_pic_url;
	}

	/**
	 * The topic's tag names, in the order of topic_tag_name.
	 */
	public ArrayList<String> getSpecialList() {
		// Returns the held list itself, so changes made to it show in this object.
		return m_zSpecialList;
	}

	/**
	 * tags is the item's topic_tag_name array, null when the item has none. A picture path not
	 * starting with "http" gets HTTPIMGNAME in front; an empty one stays empty.
	 */
	public void setJson(JSONObject json, JSONArray tags) {
		m_sId = json.optString("id");
		m_sTopic_name = json.optString("topic_name");
		String pic = json.optString("topic_pic_url");
		// An empty path leaves the picture URL as it was, which is empty for a new object.
		if (!pic.equals("")) {
			if (pic.startsWith("http")) {
				m_sTopic_pic_url = pic;
			} else {
				// For example "covers/7.jpg" becomes HTTPIMGNAME + "covers/7.jpg".
				m_sTopic_pic_url = BasicsAttribute.HTTPIMGNAME + pic;
			}
		}
		if (tags != null) {
			for (int i = 0; i < tags.length(); i++) {
				// Tags are appended, so a second setJson on the same object adds to the tags
				// already held.
				m_zSpecialList.add(tags.optString(i));
			}
		}
	}
}
