package com.qualaria.comic.event;

/**
 * Groups the callback interfaces that report whether a list operation succeeded, and for which
 * case type.
 */
public class BookManage {

	/**
	 * 收藏列表操作回执
	 * @name : CollectionManage
	 */
	public interface CollectionManage{
		/**---------------回执操作-------------**/
		void OnCollectionManage(Boolean s,int CaseType);
	}
	
	/**
	 * 历史记录列表操作回执
	 * @name : HistoryManage
	 */
	public interface HistoryManage{
		/**---------------回执操作-------------**/
		void OnHistoryManage(Boolean s,int CaseType);
	}
	
}
