/*
 * Holds two callback interfaces, one for collection clicks and one for history clicks; each is
 * given a slide flag and a type.
 */
package com.qualaria.comiclib.Event;

public class BookManage {
	//点击收藏
	public interface CollectionManage {
		public void OnCollectionManage(Boolean IsSlide,int type);
	}
	//点击历史记录
	public interface HistoryManage {
		public void OnHistoryManage(Boolean IsSlide,int type);
	}
	
}
