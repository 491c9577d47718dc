/*
 * Holds pages in memory only: CheckData has no database fallback, so a page is null until
 * PushComicData has stored it. A JSONException is printed and the page is stored anyway.
 */
package com.qualaria.comiclib.Factory;

import com.qualaria.comiclib.Data.BasicsData;
import com.qualaria.comiclib.Data.StoryboardBasicsData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 章节页面工厂: pages built from the entries of content_arr, held by "comicid_orderidx_pageridx"
 */
public class StoryBoardFactory {
	private HashMap<String, StoryboardBasicsData> m_zStoryBoardMap = new HashMap<String, StoryboardBasicsData>();

	public synchronized BasicsData CheckData(String id) {
		return m_zStoryBoardMap.get(id);
	}

	public synchronized void PushComicData(String id, JSONObject json) {
		StoryboardBasicsData data = new StoryboardBasicsData();
		try {
			data.SetData(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		m_zStoryBoardMap.put(id, data);
	}
}
