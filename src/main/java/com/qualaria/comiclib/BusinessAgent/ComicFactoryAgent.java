/*
 * Lazily created single front over three caches keyed by string id: comics, chapters (orders) and
 * chapter storyboard content. Creating a comic or a chapter first writes its JSON to the database
 * through MySQLManage and then fills the cache. A comic create replaces any cached entry, while
 * chapter and storyboard creates keep the first entry stored for an id. The getters read straight
 * from each factory's CheckData.
 */
package com.qualaria.comiclib.BusinessAgent;

import com.qualaria.comiclib.DB.MySQLManage;
import com.qualaria.comiclib.Data.BasicsData;
import com.qualaria.comiclib.Factory.ComicFactory;
import com.qualaria.comiclib.Factory.OrderFactory;
import com.qualaria.comiclib.Factory.StoryBoardFactory;

import org.json.JSONObject;

/*
 * 漫画工厂的代理
 */
public class ComicFactoryAgent {
	private static ComicFactoryAgent m_oInstance = null;
	ComicFactory m_oComicFactory = new ComicFactory();
	OrderFactory m_oOrderFactory = new OrderFactory();
	StoryBoardFactory m_oStoryBoardFactory = new StoryBoardFactory();

	public static synchronized ComicFactoryAgent GetInstance() {
		if (m_oInstance == null) {
            m_oInstance = new ComicFactoryAgent();
        }
        return m_oInstance;
	}

	/*
	 * 获取漫画的详细信息
	 */
	public BasicsData GetComicData(String id) {
		return m_oComicFactory.CheckData(id);
	}
	
	/*
	 * 创建漫画的详细信息
	 */
	public void CreateComicData(String id,JSONObject json) {
		// The lock on this agent makes two comic creates run one after the other, so one cannot
		// slip in between another's pop and push.
		synchronized (this) {
			MySQLManage.GetInstance().UpdateAndInsertComicDataForJson(id, json);
			BasicsData oJson = m_oComicFactory.CheckData(id);
			if (oJson == null) {
				m_oComicFactory.PushComicData(id, json);
			}else{
				// An existing entry is popped before the push, so the cache ends up holding the
				// newest JSON, just as the database does.
				m_oComicFactory.PopComicData(id);
				m_oComicFactory.PushComicData(id, json);
			}
		}
	}
	
	/*
	 * 漫画章数据获取
	 */
	public BasicsData GetOrderData(String id) {
		return m_oOrderFactory.CheckData(id);
	}
	
	/*
	 * 创建漫画章数据
	 */
	public void CreateOrderData(String id,JSONObject json) {
		// The database row is refreshed every time, but a chapter already cached keeps its old
		// in-memory entry.
		MySQLManage.GetInstance().UpdateAndInsertOrderDataForJson(id, json);
		BasicsData oJson = m_oOrderFactory.CheckData(id);
		if (oJson == null) {
			m_oOrderFactory.PushComicData(id, json);
		}
	}
	
	/*
	 * 获得漫画章的数据的内容
	 */
	public BasicsData GetStoryBoardData(String idx) {
		return m_oStoryBoardFactory.CheckData(idx);
	}
	
	/*
	 * 创建生成漫画章的数据内容
	 */
	public void CreateStoryBoardData(String idx,JSONObject json) {
		// Storyboard content is not written to the database here; it is only cached, and only once
		// per idx.
		BasicsData oJson = m_oStoryBoardFactory.CheckData(idx);
		if (oJson == null) {
			m_oStoryBoardFactory.PushComicData(idx, json);
		}
	}
}
