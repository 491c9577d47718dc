/*
 * Shared instance holding the label text shown before an author name.
 */
package com.qualaria.comic.manage;

public class TxtStrings {
	private static TxtStrings m_oInstance = null;
	public String work = "作者:";
	
	public static TxtStrings GetInstance() {
		if(m_oInstance == null) {
			m_oInstance = new TxtStrings();
		}
		return m_oInstance;
	}
}
