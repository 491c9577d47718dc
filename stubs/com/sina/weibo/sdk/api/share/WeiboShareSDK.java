// Stand-in for the Weibo SDK: makes the share API object. No Weibo client app is installed.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {
	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			// No Weibo client app to register with
			@Override
			public boolean registerApp() {
				return false;
			}

			// No Weibo client app answers, so an intent never carries a response
			@Override
			public boolean handleWeiboResponse(android.content.Intent intent, IWeiboHandler.Response handler) {
				return false;
			}
		};
	}
}
