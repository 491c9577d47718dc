/*
 * Starts WeChat login and shares web pages to a WeChat chat or to Moments. Every path first builds
 * a fresh IWXAPI through GetApi, which registers the app id, and then checks that the WeChat app
 * is installed before it sends anything. Login sends a SendAuth request and does not wait for the
 * answer. Sharing sends a SendMessageToWX request that wraps a webpage object, and the scene
 * argument picks the target. The class is a lazily created singleton and keeps no state of its
 * own.
 */
package com.beltetec.oacgusercenterlib.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeiXin login and sharing through the WeChat SDK. The login answer comes back to
 * wxapi.WXEntryActivity, which finishes it with UserCenter.OtherLogin.
 */
public class WeiXinSDK {
	private static WeiXinSDK m_oInstance = null;
	private static final String WXAPPID = "YOUR_WECHAT_APP_ID";
	private static final String NOWEIXIN = "未安装微信客户端";

	public static synchronized WeiXinSDK GetInstance() {
		if (m_oInstance == null) {
			m_oInstance = new WeiXinSDK();
		}
		return m_oInstance;
	}

	/**
	 * Without the WeiXin app a toast is shown through handler and the QQSDK.QQLoginListener
	 * hears the error.
	 */
	public void loginWithWeixin(final Context context, Handler handler) {
		IWXAPI api = GetApi(context);
		if (!api.isWXAppInstalled()) {
			// Posting the toast through handler runs it on that handler's thread rather than on
			// the caller's.
			handler.post(new Runnable() {
				public void run() {
					Toast.makeText(context, NOWEIXIN, Toast.LENGTH_SHORT).show();
				}
			});
			handler.sendEmptyMessage(3);	// the older login screen's code for "WeiXin not installed"
			QQSDK.GetInstance().NoticeLoginErr(NOWEIXIN);
			return;
		}
		SendAuth.Req req = new SendAuth.Req();
		// The userinfo scope asks WeChat for an authorization that covers the user's profile, and
		// the state value is returned with the answer.
		req.scope = "snsapi_userinfo";
		req.state = "login";
		api.sendReq(req);
	}

	// 分享给微信好友
	public void WXFriendsShare(Context context, String title, String desc, String url, Bitmap pic) {
		Share(context, title, desc, url, pic, SendMessageToWX.Req.WXSceneSession);
	}

	// 分享到微信朋友圈
	public void WXFriendsWeiBoShare(Context context, String title, String desc, String url, Bitmap pic) {
		Share(context, title, desc, url, pic, SendMessageToWX.Req.WXSceneTimeline);
	}

	private void Share(Context context, String title, String desc, String url, Bitmap pic, int scene) {
		IWXAPI api = GetApi(context);
		if (!api.isWXAppInstalled()) {
			Toast.makeText(context, NOWEIXIN, Toast.LENGTH_SHORT).show();
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = desc;
		// The thumbnail is always scaled to 100 by 100 px. pic must not be null, because it is
		// scaled before anything checks it.
		msg.setThumbImage(Bitmap.createScaledBitmap(pic, 100, 100, true));
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The millisecond clock makes each transaction tag different, giving "webpage" followed by
		// the current time.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}

	private IWXAPI GetApi(Context context) {
		// A new API object is created and registered on every call, so login and share never share
		// one.
		IWXAPI api = WXAPIFactory.createWXAPI(context, WXAPPID, true);
		api.registerApp(WXAPPID);
		return api;
	}
}
