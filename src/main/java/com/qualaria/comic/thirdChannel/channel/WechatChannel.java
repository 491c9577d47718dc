/*
 * Sends a WeChat authorization request after checking that the WeChat app is installed; the
 * listener passed in hears only the not-installed error, and every other result arrives later
 * elsewhere.
 */
package com.qualaria.comic.thirdChannel.channel;

import android.app.Activity;

import com.qualaria.comic.thirdChannel.listener.ThirdLoginListener;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Sign-in with WeChat: the WeChat app answers WXCallBackActivity, which hands the result to the
 * listener ThirdChannelManager keeps. Without the WeChat app (this device) it ends in an error.
 */
public class WechatChannel extends ThirdChannel {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public WechatChannel(Activity activity) {
        super(activity);
    }

    @Override
    public void login(ThirdLoginListener listener) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID, false);
        if (!api.isWXAppInstalled()) {
            listener.onError(-1, "未安装微信客户端");
            return;
        }
        // The app is registered with WeChat before sending, the scope asks for the user's profile,
        // and the state value is returned with the answer.
        api.registerApp(WX_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }
}
