/*
 * Creates the Weibo share API with the app key when built; execute only registers the app and
 * reports failure as an AuthException.
 */
package com.qualaria.comic.thirdChannel.helper;

import android.app.Activity;

import com.qualaria.comic.thirdChannel.exception.AuthException;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * Starts a Weibo authorization through the Weibo SDK; without the Weibo app (this device) it
 * cannot start.
 */
public class WeiboLoginHelper {

    private static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    private final IWeiboShareAPI api;

    public WeiboLoginHelper(Activity activity) {
        api = WeiboShareSDK.createWeiboAPI(activity, WEIBO_APP_KEY);
    }

    public void execute(Activity activity) throws AuthException {
        // registerApp returning false is reported as code -1 with a fixed message.
        if (!api.registerApp()) throw new AuthException(-1, "未安装微博客户端");
    }
}
