/*
 * Keeps one ActData per id in memory only, behind the instance lock. PushComicData replaces any
 * entry under the id, and a JSONException from SetData is printed while the object is still
 * stored.
 */
package com.qualaria.comiclib.Factory;

import com.qualaria.comiclib.Data.ActData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 活动工厂: activities and home banners, held by id
 */
public class ActFactory {
	private HashMap<String, ActData> m_zActMap = new HashMap<String, ActData>();

	public synchronized ActData CheckData(String id) {
		return m_zActMap.get(id);
	}

	public synchronized void PushComicData(String id, JSONObject json) {
		ActData data = new ActData();
		try {
			data.SetData(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		m_zActMap.put(id, data);
	}
}
