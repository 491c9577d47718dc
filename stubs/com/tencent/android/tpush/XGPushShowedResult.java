// Stand-in for the XG push SDK: a notification the push service has shown.
package com.tencent.android.tpush;

public class XGPushShowedResult {
	private long m_lMsgId;
	private String m_sTitle;
	private String m_sContent;
	private String m_sCustomContent;
	private String m_sActivity;
	private int m_iNotificationActionType;

	public long getMsgId() {
		return m_lMsgId;
	}

	public String getTitle() {
		return m_sTitle;
	}

	public String getContent() {
		return m_sContent;
	}

	public String getCustomContent() {
		return m_sCustomContent;
	}

	public String getActivity() {
		return m_sActivity;
	}

	public int getNotificationActionType() {
		return m_iNotificationActionType;
	}
}
