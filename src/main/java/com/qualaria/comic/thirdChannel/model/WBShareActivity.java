/*
 * Hosts a Weibo round trip: it registers with the Weibo share SDK, runs the Weibo login helper,
 * and routes results back through the shared ThirdChannelManager listeners. Results from Weibo
 * come back as intents, and the SDK turns them into onResponse calls. The activity closes itself
 * after a login error or any share response.
 */
package com.qualaria.comic.thirdChannel.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qualaria.comic.thirdChannel.exception.AuthException;
import com.qualaria.comic.thirdChannel.ThirdChannelManager;
import com.qualaria.comic.thirdChannel.helper.WeiboLoginHelper;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * 微博登陆和微博分享拉起页面
 */

public class WBShareActivity extends Activity implements IWeiboHandler.Response{

    private IWeiboShareAPI weiboShareApi;


    public static final String USER_TYPE = "user_type";

    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_SHARE = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //1. 第一步注册到微博
        weiboShareApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        weiboShareApi.registerApp();


        //2. 第二步页面重建时，将数据交给sdk处理
        if (savedInstanceState != null) {
            // Only on recreation is the launching intent passed to the SDK, so a response that
            // arrived before recreation is still delivered.
            weiboShareApi.handleWeiboResponse(getIntent(), this);
        }

        //3.检查该是 登陆还是微博授权
        dispatchRequest();
    }




    //判断如何处理授权或者分享的请求
    private void dispatchRequest(){

        try {
            new WeiboLoginHelper(this).execute(this);
        } catch (AuthException e) {
            // A failed login setup is reported to the login listener, not the share listener.
            ThirdChannelManager.getInstance().getLoginListener().onError(e.getCode(),e.getMessage());
            finish();
        }
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The SDK parses the returned intent and calls onResponse on this activity.
        weiboShareApi.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {

        // A null response closes the page without notifying any listener.
        if(baseResponse==null){
            finish();
            return ;
        }
        // Code 0 goes to onSuccess and 1 to onCancel. Any other code, such as 2, goes to onError
        // with its message.
        switch (baseResponse.errCode) {
            case 0:

                ThirdChannelManager.getInstance().getShareListener().onSuccess();
                break;
            case 1:

                ThirdChannelManager.getInstance().getShareListener().onCancel();
                break;
            default:

                ThirdChannelManager.getInstance().getShareListener().onError(baseResponse.errCode,baseResponse.errMsg);
                break;
        }

        finish();
    }

}
