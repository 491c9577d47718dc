/*
 * A lazily created singleton around the Tencent SDK. QQLogin runs the SDK login and then the
 * profile request, and hands openid, nickname and picture to UserCenter.OtherLogin. OtherLogin
 * later calls NoticeLoginComplete or NoticeLoginErr, which reach the single listener on the main
 * thread. A failure inside either SDK step goes through LoginErr instead, which tells both the
 * caller's handler and that listener. The share methods make a fresh Tencent instance per call and
 * answer only with toasts.
 */
package com.beltetec.oacgusercenterlib.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * QQ login and sharing through the Tencent SDK. A QQ login ends with UserCenter.OtherLogin; the
 * QQLoginListener hears the outcome of every third-party login (QQ and WeiXin).
 */
public class QQSDK {
	private static QQSDK m_oInstance = null;
	private static final String QQAPPID = "YOUR_QQ_APP_ID";

	private Tencent m_oTencent = null;
	private QQLoginListener m_oQQLoginListener = null;
	/**
	 * Bound to the main looper, so listener calls run on the UI thread even when UserCenter calls
	 * in from its request thread.
	 */
	private Handler m_oHandler = new Handler(Looper.getMainLooper());

	public interface QQLoginListener {
		public void OnLoginComplete();

		public void OnLoginErr(String errcode);
	}

	public static synchronized QQSDK GetInstance() {
		if (m_oInstance == null) {
			m_oInstance = new QQSDK();
		}
		return m_oInstance;
	}

	public void SetQQLoginListener(QQLoginListener listener) {
		m_oQQLoginListener = listener;
	}

	/**
	 * QQ authorisation, then the QQ nickname and head picture, then the login on our server.
	 * Errors are shown as a toast through handler and passed to the listener; handler also gets
	 * the result code (0 error, 1 cancelled) that the older login screen reads.
	 */
	public void QQLogin(final Context context, final Handler handler) {
		// The context must be an Activity, as the cast below shows. The instance is kept in the
		// field because both nested listeners read it.
		m_oTencent = Tencent.createInstance(QQAPPID, context.getApplicationContext());
		m_oTencent.login((Activity) context, "all", new IUiListener() {
			@Override
			public void onComplete(Object response) {
				JSONObject json = (JSONObject) response;
				final String openid = json.optString("openid");
				m_oTencent.setOpenId(openid);
				// The token is stored on the instance so that getQQToken in the profile request
				// carries it.
				m_oTencent.setAccessToken(json.optString("access_token"), json.optString("expires_in"));
				new UserInfo(context, m_oTencent.getQQToken()).getUserInfo(new IUiListener() {
					@Override
					public void onComplete(Object response) {
						JSONObject info = (JSONObject) response;
						// Missing profile fields reach the server as "" through optString; the
						// result comes back later through NoticeLoginComplete or NoticeLoginErr.
						UserCenter.GetInstance().OtherLogin(openid, info.optString("nickname"),
								info.optString("figureurl_qq_2"), "qq", context);
					}

					@Override
					public void onError(UiError e) {
						LoginErr(context, handler, e.errorMessage, 0);
					}

					@Override
					public void onCancel() {
						LoginErr(context, handler, "取消登录", 1);
					}
				});
			}

			@Override
			public void onError(UiError e) {
				LoginErr(context, handler, e.errorMessage, 0);
			}

			@Override
			public void onCancel() {
				LoginErr(context, handler, "取消登录", 1);
			}
		});
	}

	// 分享给QQ好友
	public void QQFriendsShare(Context context, String title, String summary, String url, String picurl) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1); // QQShare.SHARE_TO_QQ_TYPE_DEFAULT
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", url);
		params.putString("imageUrl", picurl);
		m_oTencent = Tencent.createInstance(QQAPPID, context.getApplicationContext());
		m_oTencent.shareToQQ((Activity) context, params, new ShareListener(context));
	}

	// 分享到QQ空间
	public void QQZoneShare(Context context, String title, String summary, String url, String picurl) {
		// The Qzone share takes a list of pictures, so the single URL is wrapped in one.
		ArrayList<String> pics = new ArrayList<String>();
		pics.add(picurl);
		Bundle params = new Bundle();
		params.putInt("req_type", 1); // QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", url);
		params.putStringArrayList("imageUrl", pics);
		m_oTencent = Tencent.createInstance(QQAPPID, context.getApplicationContext());
		m_oTencent.shareToQzone((Activity) context, params, new ShareListener(context));
	}

	// 第三方登录成功 (UserCenter.OtherLogin)
	void NoticeLoginComplete() {
		// Called from UserCenter's worker thread, so the listener call is moved to the main
		// thread.
		m_oHandler.post(new Runnable() {
			public void run() {
				if (m_oQQLoginListener != null) m_oQQLoginListener.OnLoginComplete();
			}
		});
	}

	// 第三方登录失败 (UserCenter.OtherLogin, QQ 或 微信)
	void NoticeLoginErr(final String errcode) {
		m_oHandler.post(new Runnable() {
			public void run() {
				if (m_oQQLoginListener != null) m_oQQLoginListener.OnLoginErr(errcode);
			}
		});
	}

	/**
	 * Has three effects: a toast posted through the caller's handler, the code what (0 or 1) sent
	 * to that handler, and the message text passed to the listener as its errcode. The handler
	 * must not be null.
	 */
	private void LoginErr(final Context context, Handler handler, final String msg, int what) {
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
		handler.sendEmptyMessage(what);
		NoticeLoginErr(msg);
	}

	/**
	 * Toasts on success or error and stays silent on cancel; it holds the context it was given
	 * until the SDK drops it.
	 */
	private static class ShareListener implements IUiListener {
		private Context m_oContext;

		ShareListener(Context context) {
			m_oContext = context;
		}

		@Override
		public void onComplete(Object response) {
			Toast.makeText(m_oContext, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(m_oContext, e.errorMessage, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
		}
	}
}
