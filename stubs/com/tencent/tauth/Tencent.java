// Stand-in for the Tencent QQ SDK: no QQ client is installed on this device, so login and
// sharing report that to their listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {
	static final int ERROR_NO_CLIENT = -6;
	static final String NO_CLIENT = "未安装QQ客户端";

	private QQToken m_oQQToken;

	private Tencent(String appId) {
		m_oQQToken = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		listener.onError(new UiError(ERROR_NO_CLIENT, NO_CLIENT, null));
		return ERROR_NO_CLIENT;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError(ERROR_NO_CLIENT, NO_CLIENT, null));
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError(ERROR_NO_CLIENT, NO_CLIENT, null));
	}

	public void setOpenId(String openId) {
		m_oQQToken.setOpenId(openId);
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		m_oQQToken.setAccessToken(accessToken, expiresIn);
	}

	public QQToken getQQToken() {
		return m_oQQToken;
	}
}
