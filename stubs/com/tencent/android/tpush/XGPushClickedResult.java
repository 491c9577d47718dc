// Stand-in for the XG push SDK: a clicked notification (no push service runs, none is ever clicked).
package com.tencent.android.tpush;

public class XGPushClickedResult {
	private String m_sCustomContent;
	private long m_lActionType;

	public String getCustomContent() {
		return m_sCustomContent;
	}

	public long getActionType() {
		return m_lActionType;
	}
}
