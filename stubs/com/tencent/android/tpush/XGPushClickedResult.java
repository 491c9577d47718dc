// Stand-in for the XG push SDK: a notification's click result (action type 0: clicked).
package com.tencent.android.tpush;

public class XGPushClickedResult {
	public long getActionType() {
		return 0;
	}
}
