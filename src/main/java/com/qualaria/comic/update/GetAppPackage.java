/*
 * Turns a list of package names into AppInfo entries for those installed, asking PackageManager
 * for each one's label and icon. A single shared instance is made on the first GetInstance call;
 * it holds no state between queries.
 */
package com.qualaria.comic.update;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.qualaria.comiclib.Data.AppInfo;

import java.util.ArrayList;

/**
 * Finds which of the app markets named by the server are installed on the phone.
 */
public class GetAppPackage {
	private static GetAppPackage m_oInstance = null;

	public static GetAppPackage GetInstance() {
		if (m_oInstance == null) {
			m_oInstance = new GetAppPackage();
		}
		return m_oInstance;
	}

	/**
	 * The installed apps among packageNames, in the order of that list, with their label and icon.
	 */
	public ArrayList<AppInfo> QueryAppList(Context context, ArrayList<String> packageNames) {
		PackageManager pm = context.getPackageManager();
		ArrayList<AppInfo> appList = new ArrayList<AppInfo>();
		// An empty list gives an empty result; a name given twice appears twice.
		for (String name : packageNames) {
			try {
				// Throws NameNotFoundException for a package that is not installed, which skips
				// that name without ending the loop.
				ApplicationInfo ai = pm.getApplicationInfo(name, 0);
				AppInfo info = new AppInfo();
				info.appName = pm.getApplicationLabel(ai).toString();
				info.packageName = name;
				info.appIcon = pm.getApplicationIcon(ai);
				appList.add(info);
			} catch (PackageManager.NameNotFoundException e) {
				// not installed: not offered
			}
		}
		return appList;
	}
}
