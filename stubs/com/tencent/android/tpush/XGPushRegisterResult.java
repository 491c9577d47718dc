// Stand-in for the XG push SDK: the result of registering with the push service.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
	public String getToken() {
		return "";
	}
}
