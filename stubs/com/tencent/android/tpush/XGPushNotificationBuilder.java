// Stand-in for the XG push SDK: how push notifications look (the icon is kept, nothing is shown).
package com.tencent.android.tpush;

public class XGPushNotificationBuilder {
	private int m_iSmallIcon;

	public XGPushNotificationBuilder setSmallIcon(int icon) {
		m_iSmallIcon = icon;
		return this;
	}
}
