// Stand-in for the Weibo SDK: the share API (see WeiboShareSDK: no Weibo client app is installed).
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
	boolean registerApp();

	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
