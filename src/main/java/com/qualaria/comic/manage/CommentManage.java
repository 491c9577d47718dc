/*
 * One lazily made instance; each page of comments is appended with AddLastList, and Clean empties
 * the list in place.
 */
package com.qualaria.comic.manage;

import com.qualaria.comic.data.CommentState;

import java.util.ArrayList;

/**
 * The comments of the chapter open in CommentActivity, in the order the pages came in.
 */
public class CommentManage {
	private static CommentManage m_oInstance = null;
	private ArrayList<CommentState> m_zListArr = new ArrayList<CommentState>();

	public static CommentManage GetInstance() {
		if (m_oInstance == null) {
			m_oInstance = new CommentManage();
		}
		return m_oInstance;
	}

	public void AddLastList(CommentState state) {
		m_zListArr.add(state);
	}

	public ArrayList<CommentState> GetList() {
		// The live list is returned, so Clean also empties what a caller is holding.
		return m_zListArr;
	}

	public int ListSize() {
		return m_zListArr.size();
	}

	public void Clean() {
		m_zListArr.clear();
	}
}
