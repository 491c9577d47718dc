/*
 * Lazily created single front over a TypeFactory cache keyed by id. GetTypeData returns
 * CheckData's result. CreateTypeData pushes the JSON only when nothing is cached for the id, so a
 * repeated create keeps the first entry.
 */
package com.qualaria.comiclib.BusinessAgent;

import com.qualaria.comiclib.Data.TypeData;
import com.qualaria.comiclib.Factory.TypeFactory;

import org.json.JSONObject;

/*
 * 类型工厂代理
 */
public class TypeFactoryAgent {
	private static TypeFactoryAgent m_oInstance = null;
	TypeFactory m_oTypeFactory = new TypeFactory();
	public static TypeFactoryAgent GetInstance() {
		if (m_oInstance == null) {
            m_oInstance = new TypeFactoryAgent();
        }
        return m_oInstance;
	}

	/*
	 * 获取类型数据
	 */
	public TypeData GetTypeData(String id) {
		return m_oTypeFactory.CheckData(id);
	}
	
	/*
	 * 创建类型数据
	 */
	public void CreateTypeData(String id,JSONObject json) {
		TypeData oJson = m_oTypeFactory.CheckData(id);
		if (oJson == null) {
			m_oTypeFactory.PushComicData(id, json);
		}
	}
}
