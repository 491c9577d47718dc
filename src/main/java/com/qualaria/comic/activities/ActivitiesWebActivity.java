/*
 * Shows a web page whose address arrives as the "URL" intent extra, and only loads it once a
 * network check allows it. KInit shows a progress dialog and wires the WebView's clients, then
 * asks PhoneAttribute for the network state. Wi-Fi or mobile data triggers the load, while the
 * no-network and Wi-Fi-only outcomes dismiss the dialog and show an overlay with a tappable tip.
 * The dialog and overlay are shared state. Page start, load errors and progress above 75 all
 * dismiss the dialog, and the first and last also hide the overlay.
 */
package com.qualaria.comic.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comic.other.SetActivity;
import com.qualaria.comiclib.ViewControl.CustomProgressDialog;
import com.qualaria.comic.uitools.MyActivity;
import com.qualaria.comic.uitools.PhoneAttribute;

import dordario.tools.basicphone.KPhoneTools;
import dordario.tools.basicphone.KWebViewState;

/****
 * 活动界面专用
 * Web Load
 * **/
public class ActivitiesWebActivity extends MyActivity implements View.OnClickListener {
    private KWebViewState web =new KWebViewState();
    private WebView wb_webview;
    /**
     * Replaced in KCreate by the "URL" extra, which is null if the launching intent lacks it.
     */
    private String m_sURL="";
    Context mContext =ActivitiesWebActivity.this;
    String mPageName="OtherWebActivity";

    /**
     * Null whenever no dialog is showing, so start and stop can be called in any order.
     */
    private CustomProgressDialog progressDialog = null;
    private RelativeLayout relative_nonet=null;
    private Button btn_load_data=null;
    private TextView tv_network_tips=null;

    @Override
    public void KCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_web_active);
        // The intent extra is the only source of the page address used by every load path below.
        m_sURL =getIntent().getStringExtra("URL");
        super.KCreate(savedInstanceState);
    }

    @Override
    public void KInit() {
        // Shown before the network check so it covers the wait; every outcome path later dismisses
        // it.
        startProgressDialog();
        WebLoadState();
        super.KInit();
    }

    /**启动加载进度**/
    private void startProgressDialog(){
        // Reuses a dialog that is still showing instead of stacking a second one.
        if (progressDialog == null){
            progressDialog = CustomProgressDialog.createDialog(mContext,0);
        }
        progressDialog.show();
    }
    /**停止加载进度**/
    private void stopProgressDialog(){
        if (progressDialog != null){
            progressDialog.dismiss();
            // Nulling here makes the next startProgressDialog build a fresh dialog rather than
            // reshow a dismissed one.
            progressDialog = null;
        }
    }

    /**加载WebView**/
    private void WebLoadState(){
        wb_webview = (WebView) findViewById(R.id.web_webview);
        relative_nonet=(RelativeLayout)findViewById(R.id.relative_nonet);
        btn_load_data=(Button)findViewById(R.id.btn_load_data);
        tv_network_tips=(TextView)findViewById(R.id.tv_network_tips);
        btn_load_data.setOnClickListener(this);

        web.setBrower(wb_webview);
        wb_webview.setWebChromeClient(new WebViewChromeClient());//请求加载进度监听
        wb_webview.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The dialog goes away as soon as loading starts, and hiding the overlay clears it
                // after a successful retry.
                stopProgressDialog();
                relative_nonet.setVisibility(View.GONE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                 // On error only a toast appears; the no-network overlay is not shown, so the
                 // retry button stays hidden.
                 KPhoneTools.GetInstance().ShowToastCENTER(mContext,"加载失败");
                 stopProgressDialog();
                 super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        // Wi-Fi and mobile data both load the page; the other two outcomes show the overlay with
        // different tips.
        PhoneAttribute.GetInstance().GetHomeNetWorkState(mContext, 1,  new PhoneAttribute.HomeNetEventClick() {
            @Override
            public void OnWifiState() {
                web.loadUrl(m_sURL,wb_webview);
            }
            @Override
            public void NOBreak() {
                stopProgressDialog();
                relative_nonet.setVisibility(View.VISIBLE);
                String txt =mContext.getResources().getString(R.string.no_network_setup).toString();
                // The tip goes through NetWorkTipsTxt with a fixed start offset and the text's
                // full length as the end.
                tv_network_tips.setText(PhoneAttribute.GetInstance().NetWorkTipsTxt(mContext,txt,8,txt.length()));
                //设置网络
                tv_network_tips.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // API levels above 10 open the general settings screen; older ones open
                        // wireless settings.
                        if (Build.VERSION.SDK_INT > 10 ) {
                            mContext.startActivity(new Intent(Settings.ACTION_SETTINGS));
                        } else {
                            mContext.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        }
                    }
                });
            }

            @Override
            public void DataNetWork() {
               web.loadUrl(m_sURL,wb_webview);
            }

            @Override
            public void OnlyWiFI() {
                //仅WiFi设置
                stopProgressDialog();
                relative_nonet.setVisibility(View.VISIBLE);
                String txt =mContext.getResources().getString(R.string.only_wifi_setup).toString();
                // Same overlay as the no-network case, but with another tip text and offset, and
                // tapping opens the app's own SetActivity.
                tv_network_tips.setText(PhoneAttribute.GetInstance().NetWorkTipsTxt(mContext,txt,19,txt.length()));

                tv_network_tips.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent =new Intent(mContext, SetActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_load_data:
                // The retry uses a callback type without a Wi-Fi-only case. When there is no
                // network nothing happens, so the overlay stays and no dialog appears.
                PhoneAttribute.GetInstance().GetNetWorkState(mContext, -1, new PhoneAttribute.NetEventClick() {
                    @Override
                    public void OnWifiState() {
                        startProgressDialog();
                        web.loadUrl(m_sURL,wb_webview);
                    }

                    @Override
                    public void NOBreak() {

                    }

                    @Override
                    public void DataNetWork() {
                        startProgressDialog();
                        web.loadUrl(m_sURL,wb_webview);
                    }
                });

                break;
        }
    }

    /**WebChromeClient**/
    private class WebViewChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {  //得到当前进度
            // For example, progress 80 hides the overlay and dismisses the dialog, while 75 leaves
            // both as they are.
            if (newProgress >75){
                relative_nonet.setVisibility(View.GONE);
                stopProgressDialog();
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
