// Stand-in for the XG push SDK: registration and click tracking. There is no push server: the
// registration goes nowhere. A clicked notification's custom content reaches the activity it
// starts as the intent extra XGPushClickedResult.CUSTOM_CONTENT.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

public class XGPushManager {
	private static XGPushNotificationBuilder m_oBuilder = null;

	public static XGPushNotificationBuilder getDefaultNotificationBuilder(Context context) {
		if (m_oBuilder == null) m_oBuilder = new XGPushNotificationBuilder();
		return m_oBuilder;
	}

	public static void setDefaultNotificationBuilder(Context context, XGPushNotificationBuilder builder) {
		m_oBuilder = builder;
	}

	public static void registerPush(Context context) {
	}

	public static void registerPush(Context context, String account) {
	}

	// The notification click that started this activity, or null
	public static XGPushClickedResult onActivityStarted(Activity activity) {
		String content = activity.getIntent() == null ? null : activity.getIntent().getStringExtra(XGPushClickedResult.CUSTOM_CONTENT);
		return content == null ? null : new XGPushClickedResult(content);
	}

	public static void onActivityStoped(Activity activity) {
	}
}
