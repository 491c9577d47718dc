// Stand-in for the Tencent QQ SDK: the app id and the openid/access token of a QQ login.
package com.tencent.connect.auth;

public class QQToken {
	private String m_sAppId;
	private String m_sOpenId;
	private String m_sAccessToken;
	private String m_sExpiresIn;

	public QQToken(String appId) {
		m_sAppId = appId;
	}

	public void setOpenId(String openId) {
		m_sOpenId = openId;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		m_sAccessToken = accessToken;
		m_sExpiresIn = expiresIn;
	}
}
