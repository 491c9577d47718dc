// Stand-in for the XG push SDK: a pass-through message.
package com.tencent.android.tpush;

public class XGPushTextMessage {
	public String getCustomContent() {
		return "";
	}
}
