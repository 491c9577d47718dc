/*
 * Lazily created single instance that reads update state from the static fields of UpDateState and
 * builds download paths under the directory returned by KFileTools.GetZeroFile.
 */
package com.qualaria.comiclib.Tools;

import com.qualaria.comiclib.Data.UpDateState;

import java.io.File;
import java.util.ArrayList;

import dordario.tools.file.KFileTools;

public class UpVersionManage {
	private static UpVersionManage m_sInstance = null;

	public static UpVersionManage GetInstance() {
		if (m_sInstance == null) {

			m_sInstance = new UpVersionManage();
		}

		return m_sInstance;
	}

	/**
	 * True only when UpDateState.is_alert equals "1"; is_alert must be non-null or the equals call
	 * throws.
	 */
	public Boolean CheckVersionUpData() {
		if (UpDateState.is_alert.equals("1"))
			return true;
		else
			return false;

	}

	public void StartUpData() {

	}

	public int QueryArrayListSize() {
		return UpDateState.version_list.size();
	}

	public void ShowUpDataDiglo() {
	}

	/**
	 * Returns the UpDateState list itself, so changes made through it show up in
	 * QueryArrayListSize.
	 */
	public ArrayList<String> QueryList() {
		return UpDateState.version_list;
	}

	/**
	 * For example, updir "a.apk" gives GetZeroFile() + "/" + "a.apk" on Android.
	 */
	public String GetDownFile(String updir) {
		return KFileTools.GetInstance().GetZeroFile() + File.separator + updir;
	}

}
