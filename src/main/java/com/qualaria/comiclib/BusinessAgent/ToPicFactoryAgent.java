/*
 * Lazily created single front over a ToPicFactory cache keyed by id. GetToPicData returns
 * CheckData's result. CreateActData pushes the JSON only when nothing is cached for that id, so an
 * existing entry stays unchanged.
 */
package com.qualaria.comiclib.BusinessAgent;

import com.qualaria.comiclib.Data.ToPicData;
import com.qualaria.comiclib.Factory.ToPicFactory;

import org.json.JSONObject;

/*
 * 专题工厂代理
 */
public class ToPicFactoryAgent {
	private static ToPicFactoryAgent m_oInstance = null;
	ToPicFactory m_oToPicFactory = new ToPicFactory();
	public static ToPicFactoryAgent GetInstance() {
		if (m_oInstance == null) {
            m_oInstance = new ToPicFactoryAgent();
        }
        return m_oInstance;
	}

	/*
	 * 获取专题信息
	 */
	public ToPicData GetToPicData(String id) {
		return m_oToPicFactory.CheckData(id);
	}
	
	/*
	 * 创建专题信息
	 */
	public void CreateActData(String id,JSONObject json) {
		ToPicData oJson = m_oToPicFactory.CheckData(id);
		if (oJson == null) {
			m_oToPicFactory.PushComicData(id, json);
		}
	}
}
