/*
 * Lazily created single front over one ActFactory cache keyed by id. GetActData returns whatever
 * CheckData finds. CreateActData stores the JSON only when nothing is cached yet, so a second
 * create for the same id is ignored.
 */
package com.qualaria.comiclib.BusinessAgent;

import com.qualaria.comiclib.Data.ActData;
import com.qualaria.comiclib.Factory.ActFactory;

import org.json.JSONObject;

/*
 * 活动工厂代理
 */
public class ActFactoryAgent {
	private static ActFactoryAgent m_oInstance = null;
	ActFactory m_oActFactory = new ActFactory();
	public static ActFactoryAgent GetInstance() {
		if (m_oInstance == null) {
            m_oInstance = new ActFactoryAgent();
        }
        return m_oInstance;
	}

	/*
	 * 获取活动的详细信息
	 */
	public ActData GetActData(String id) {
		return m_oActFactory.CheckData(id);
	}
	
	/*
	 * 创建活动的详细信息
	 */
	public void CreateActData(String id,JSONObject json) {
		// The lookup result serves only as a presence test, so an existing entry stays unchanged.
		ActData oJson = m_oActFactory.CheckData(id);
		if (oJson == null) {
			m_oActFactory.PushComicData(id, json);
		}
	}
}
