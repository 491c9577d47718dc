// Stand-in for the XG push SDK: a clicked notification, handed to the activity it starts.
package com.tencent.android.tpush;

public class XGPushClickedResult {
	public static final String CUSTOM_CONTENT = "custom_content";

	private String m_sCustomContent;
	private long m_lActionType;

	public XGPushClickedResult() {
	}

	XGPushClickedResult(String customContent) {
		m_sCustomContent = customContent;
	}

	public String getCustomContent() {
		return m_sCustomContent;
	}

	public long getActionType() {
		return m_lActionType;
	}
}
