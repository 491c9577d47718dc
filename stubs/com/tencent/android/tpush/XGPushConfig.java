// Stand-in for the XG push SDK: its settings. No push service runs, so the device has no token.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
	public static void enableDebug(Context context, boolean debug) {
	}

	public static String getToken(Context context) {
		return "";
	}
}
