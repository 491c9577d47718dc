// Stand-in for the Tencent QQ SDK: the QQ profile query. Without a QQ client there is no QQ
// login to query with, so the listener hears that.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		listener.onError(new UiError(-6, "未安装QQ客户端", null));
	}
}
