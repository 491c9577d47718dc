// Stand-in for the Tencent beacon analytics SDK: the calls the older screens make, which record nothing.
package com.tencent.beacon.event;

import android.content.Context;

import java.util.Map;

public class UserAction {
	public static void initUserAction(Context context, boolean isdebug) {
	}

	/** Nothing is sent; answers that the event was not recorded. */
	public static boolean onUserAction(String name, boolean success, long elapse, long size,
			Map<String, String> params, boolean realtime) {
		return false;
	}
}
