/*
 * Memory-only map of topics by id behind the instance lock. A push replaces the entry under the
 * id, and a JSONException is printed while the topic is still stored.
 */
package com.qualaria.comiclib.Factory;

import com.qualaria.comiclib.Data.ToPicData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 专题工厂: topics of the home page, held by id
 */
public class ToPicFactory {
	private HashMap<String, ToPicData> m_zToPicMap = new HashMap<String, ToPicData>();

	public synchronized ToPicData CheckData(String id) {
		return m_zToPicMap.get(id);
	}

	public synchronized void PushComicData(String id, JSONObject json) {
		ToPicData data = new ToPicData();
		try {
			data.SetData(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		m_zToPicMap.put(id, data);
	}
}
