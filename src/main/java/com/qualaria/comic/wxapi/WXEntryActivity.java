/*
 * Completes a WeChat login. The activity takes the authorization code from its intent, exchanges
 * it for an access token and openid, fetches the user's profile, and passes openid, nickname and
 * avatar URL to UserCenter.OtherLogin as a weixin login. Each HTTP call runs on its own thread and
 * sends its text reply to mHandler: what 0 carries the token reply and what 1 the profile reply,
 * so parsing and the second request start on the main thread. The openid field carries the id from
 * the first stage to the second, and the activity finishes after the profile stage.
 */
package com.qualaria.comic.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.beltetec.oacgusercenterlib.user.UserCenter;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import dordario.tools.basicphone.KHttp;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
  
  public static String nickname = "";
  
  public static Bitmap imgurl = null;
  
  
  Context mContext = this;
  
  String openid = "";
  /**
   * Created on the main thread during construction, so handleMessage runs there. The token stage
   * (what 0) always precedes the profile stage (what 1).
   */
  @SuppressLint("HandlerLeak")
  Handler mHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      //取得数据
      if (msg.what == 0) {
        JSONObject response = null;
        String str = (String) msg.obj;
        try {
          response = new JSONObject(str);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        String accesstoken = "";
        String openid = "";
        // If the reply fails to parse or lacks access_token, both values stay empty and the
        // profile request is still sent. If only openid is missing, the token is kept with an
        // empty openid.
        if (response != null && response.has("access_token")) {
          try {
            accesstoken = response.getString("access_token");
            openid = response.getString("openid");
          } catch (Exception e) {
          }
        }
        final String access_token = accesstoken;
        // Stored in the field because the profile stage reads it later for OtherLogin.
        WXEntryActivity.this.openid = openid;
        new Thread() {
          @Override
          public void run() {
            String sTxt = KHttp.GetInstance().HttpForGet("https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + WXEntryActivity.this.openid + "&lang=zh_CN");
            Message msg = new Message();
            msg.obj = sTxt;
            msg.what = 1;
            mHandler.sendMessage(msg);
          }
        }.start();
      }
      if (msg.what == 1) {
        JSONObject response = null;
        String str = (String) msg.obj;
        try {
          response = new JSONObject(str);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // OtherLogin runs only when the profile has a nickname. A missing headimgurl throws inside
        // the try and skips the call.
        if (response != null && response.has("nickname")) {
          try {
            String strnickname = response.getString("nickname");
            String strheadimageurl = response.getString("headimgurl");
            UserCenter.GetInstance().OtherLogin(openid, strnickname, strheadimageurl, "weixin", mContext);
          } catch (Exception e) {
          }
        }
        
        // Finishes whether or not the login call was made.
        WXEntryActivity.this.finish();
        
        
      }

    }

  };
  
  
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {  
      super.onCreate(savedInstanceState);
      handleIntent(getIntent());  

  } 
  /**
   * A new authorization reply delivered to a running instance starts the same exchange again.
   */
  @Override  
  protected void onNewIntent(Intent intent) {  
      super.onNewIntent(intent);  
      handleIntent(intent);  
  }

  
  private void handleIntent(Intent intent) {
    // Reads the authorization code straight from the intent extras; the exchange thread then sends
    // what 0 with the reply.
    SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());
    String authCode = resp.code;
      
      final String authCode1 = authCode;
      new Thread() {
        
        @Override
        public void run() {
          String sTxt = KHttp.GetInstance().HttpForGet("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + authCode1 + "&grant_type=authorization_code");
          Message msg = new Message();
          msg.obj = sTxt;
          msg.what = 0;
          mHandler.sendMessage(msg);

        }
      }.start();
      
      
  }
  
      /**
       * Both callbacks switch only to default, so requests and responses passed here are ignored.
       */
      @Override  
      public void onReq(BaseReq req) {  
          switch (req.getType()) {  
          default:  
            break;  
          }  
      }  
      @Override  
      public void onResp(BaseResp resp) {  
          switch (resp.errCode) {  
          default:  
              break;  
          }  
      }

}
