/*
 * Memory-only map of categories behind the instance lock. PushComicData passes its id to SetData
 * as well as using it as the key, so the key and the items' prefix always match. A push replaces
 * an earlier category with that id.
 */
package com.qualaria.comiclib.Factory;

import com.qualaria.comiclib.Data.TypeData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 类型工厂: categories with their items, held by the category id (its position in type_arr)
 */
public class TypeFactory {
	private HashMap<String, TypeData> m_zTypeMap = new HashMap<String, TypeData>();

	public synchronized TypeData CheckData(String id) {
		return m_zTypeMap.get(id);
	}

	/*
	 * The id is also the category id its items are prefixed with ("id_itemid"). A bad arr keeps
	 * the category with the items read so far.
	 */
	public synchronized void PushComicData(String id, JSONObject json) {
		TypeData data = new TypeData();
		try {
			data.SetData(json, id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		m_zTypeMap.put(id, data);
	}
}
