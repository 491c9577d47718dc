/*
 * Caches comics in memory and falls back to the database on a miss. All three methods share the
 * instance lock, so a lookup and a push for the same id never interleave.
 */
package com.qualaria.comiclib.Factory;

import com.qualaria.comiclib.DB.MySQLManage;
import com.qualaria.comiclib.Data.BasicsData;
import com.qualaria.comiclib.Data.ComicBasicsData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 漫画工厂: comics built from the server's comic JSON, held by comic id
 */
public class ComicFactory {
	private HashMap<String, ComicBasicsData> m_zComicMap = new HashMap<String, ComicBasicsData>();

	/*
	 * 查找漫画. A comic not held yet is read back from the comic table, where
	 * ComicFactoryAgent.CreateComicData stores each comic's JSON, so downloaded comics resolve
	 * after a restart. Null when neither has it.
	 */
	public synchronized BasicsData CheckData(String id) {
		ComicBasicsData data = m_zComicMap.get(id);
		// A miss that the table also misses is not cached, so the next call queries the table
		// again.
		if (data == null) {
			data = MySQLManage.GetInstance().QueryComicData(id);
			if (data != null) {
				m_zComicMap.put(id, data);
			}
		}
		return data;
	}

	/*
	 * 生成漫画. Replaces what is held under id.
	 */
	public synchronized void PushComicData(String id, JSONObject json) {
		ComicBasicsData data = new ComicBasicsData();
		try {
			data.SetData(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		m_zComicMap.put(id, data);
	}

	/*
	 * 移除漫画
	 */
	public synchronized void PopComicData(String id) {
		// Only the memory copy goes; a later CheckData can read the comic back from the table.
		m_zComicMap.remove(id);
	}
}
