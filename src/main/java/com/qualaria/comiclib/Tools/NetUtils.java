/*
 * Sorts the active network from ConnectivityManager into three codes: no network or not connected
 * comes first, then Wi-Fi or Ethernet, and any other connected type counts as mobile data.
 */
package com.qualaria.comiclib.Tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtils {

	/**
	 * 1 Wi-Fi (or another network that costs no mobile data, such as Ethernet), 0 mobile data,
	 * 2 no connection.
	 */
	public static int getConnectedType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 2;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
			return 1;
		}
		return 0;
	}
}
