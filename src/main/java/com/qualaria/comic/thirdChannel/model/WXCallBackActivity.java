/*
 * Receives WeChat SDK results. onCreate and onNewIntent pass the intent to IWXAPI.handleIntent,
 * which calls onResp. Auth responses go to checkLoginAuthorization and share responses go to
 * handleShareResponse, and each reports to ThirdChannelManager's login or share listener. Other
 * response types are ignored, and the activity finishes after any response. A successful auth
 * starts an HTTP GET that exchanges the code for tokens, and the login listener is called from
 * that request's callback.
 */
package com.qualaria.comic.thirdChannel.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.beltetec.base.http.HttpCallback;
import com.beltetec.base.http.HttpRequester;
import com.qualaria.comic.thirdChannel.ThirdChannelManager;
import com.qualaria.comic.thirdChannel.data.WeiXinAuthorizationData;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信拉起界面，一个界面处理微信登陆和微信分享的结果返回
 */
public class WXCallBackActivity extends Activity implements IWXAPIEventHandler{

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID", false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent rather than the one that first
        // launched the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

        // Dispatch is by response class. Any other BaseResp subtype reaches finish() without
        // calling a listener.
        if(baseResp instanceof SendAuth.Resp){

            //授权
            checkLoginAuthorization((SendAuth.Resp) baseResp);
        } else if(baseResp instanceof SendMessageToWX.Resp){

            //分享
            handleShareResponse((SendMessageToWX.Resp) baseResp);
        }

        //这里处理完成以后就应该把activity关掉
        finish();

    }

    /**
     * 处理分享回调
     * @param response
     */
    private void handleShareResponse(SendMessageToWX.Resp response) {
        // ERR_OK maps to onSuccess and ERR_USER_CANCEL maps to onCancel. Every other code goes to
        // onError with the SDK's errStr.
        switch (response.errCode) {
            case BaseResp.ErrCode.ERR_OK:

                ThirdChannelManager.getInstance().getShareListener().onSuccess();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:

                ThirdChannelManager.getInstance().getShareListener().onCancel();
                break;
            default:

                ThirdChannelManager.getInstance().getShareListener().onError(response.errCode,response.errStr);
                break;
        }
    }

    public void checkLoginAuthorization(SendAuth.Resp response){


        // Only ERR_OK goes on to the token exchange. The code from the response is the one-time
        // authorization code passed to requestAccessToken.
        if(response.errCode == BaseResp.ErrCode.ERR_OK){
            //获取授权
            requestAccessToken(response.code);
        } else  if (response.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){

            //授权被取消
            ThirdChannelManager.getInstance().getLoginListener().onCancel();
        } else {
            //授权失败
            ThirdChannelManager.getInstance().getLoginListener().onError(response.errCode, response.errStr);
        }
    }



    /**
     * Builds the OAuth token request with the code concatenated into the query string without
     * encoding, using grant_type authorization_code. The status code is ignored in both callbacks.
     */
    private void requestAccessToken(String code){

        //用授权码换取 access_token
        String tokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="+code+"&grant_type=authorization_code";

        new HttpRequester().request(tokenUrl,null,"get", new HttpCallback() {

            @Override
            public void onSuccess(int statusCode, String str) {
                // Success needs both a parsed object and a non-empty openid. A successful HTTP
                // reply whose body lacks the required keys makes fromJson return null and reports
                // -4.
                WeiXinAuthorizationData data = WeiXinAuthorizationData.fromJson(str);
                if(data!=null && !TextUtils.isEmpty(data.getOpenid())){
                   //授权成功
                   ThirdChannelManager.getInstance().getLoginListener().onSuccess(data,"微信");
                }else{

                    //授权失败
                   ThirdChannelManager.getInstance().getLoginListener().onError(-4,"授权失败，未获取到授权信息");
                }
            }

            @Override
            public void onFailure(int statusCode, String str) {

                //没有获取到授权信息;
                ThirdChannelManager.getInstance().getLoginListener().onError(-4,"授权失败，未获取到授权信息");
            }
        });


    }






}
