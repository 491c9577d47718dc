/*
 * Caches chapters in memory by comic id and chapter index, reading a missing one from the database
 * and keeping it. PushComicData replaces the entry under the id, and every method holds the
 * instance lock.
 */
package com.qualaria.comiclib.Factory;

import com.qualaria.comiclib.DB.MySQLManage;
import com.qualaria.comiclib.Data.BasicsData;
import com.qualaria.comiclib.Data.OrderData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 漫画章工厂: chapters built from the entries of comic_order_arr, held by "comicid_orderidx"
 */
public class OrderFactory {
	private HashMap<String, OrderData> m_zOrderMap = new HashMap<String, OrderData>();

	/*
	 * 查找章节. A chapter not held yet is read back from the chapter table, where
	 * ComicFactoryAgent.CreateOrderData stores each chapter's JSON. Null when neither has it.
	 */
	public synchronized BasicsData CheckData(String id) {
		OrderData data = m_zOrderMap.get(id);
		// Null results are not cached, so each later lookup of an unknown chapter queries the
		// table again.
		if (data == null) {
			data = MySQLManage.GetInstance().QueryOrderData(id);
			if (data != null) {
				m_zOrderMap.put(id, data);
			}
		}
		return data;
	}

	/*
	 * 生成章节. A chapter without is_lock keeps what was read before the error.
	 */
	public synchronized void PushComicData(String id, JSONObject json) {
		OrderData data = new OrderData();
		try {
			data.SetData(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		m_zOrderMap.put(id, data);
	}
}
