package com.qualaria.comic.web;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltetec.lib.event.core.EventCallback;
import comic.qingman.lib.uimoudel.comic.event.DownloadEvent;
import com.qualaria.comic.R;
import com.qualaria.comic.util.LifecycleHelper;

import comic.qingman.lib.network.NetworkEvent;
import comic.qingman.lib.network.NetworkManager;

/**
 * Differs from its parent in four ways: pages load without cache-mode changes, file downloads go
 * to DownLoadIntentService, a progress bar follows "DOWNLOAD_NOTIFY" events, and the page reloads
 * on "REFRESH_NONET_TO_NET". Each download event becomes a Message whose what is the event status,
 * and the event is posted to progressHandler. Because the handler is created without a looper
 * argument, it runs on the thread that builds the activity. Both listeners are set up in onCreate
 * and torn down in onDestroy, together with any queued progress messages.
 */
public class GameFullWebUi extends FullComicWebUi {
    private View downloadRoot;
    private ProgressBar progressBar;
    private TextView downloadText;
    private int networkType=0;
    private LifecycleHelper downloadListener;
    private EventCallback refreshListener;
    /**
     * Status codes: 257 shows the download bar, 258 updates progress, and 259 and 260 hide the
     * bar. Each case first drops any still-queued messages with the same code.
     */
    private Handler progressHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 257:
                    removeMessages(257);
                    downloadRoot.setVisibility(View.VISIBLE);
                    break;
                case 258:
                    removeMessages(258);
                    if(downloadRoot.getVisibility()!=View.VISIBLE){
                        downloadRoot.setVisibility(View.VISIBLE);
                    }
                    // The percentage comes from arg1, which is filled only for code 258.
                    setDowloadProgress(msg.arg1);
                    break;
                case 259:
                    removeMessages(259);
                    downloadRoot.setVisibility(View.GONE);
                    break;
                case 260:
                    removeMessages(260);
                    downloadRoot.setVisibility(View.GONE);
                    break;
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.ui_full_game_web;
    }

    @Override
    protected void loadPage(int loadType) {
        if (webView == null && TextUtils.isEmpty(url)) {
            showState(2);
        } else {
            // Unlike the parent, no cache mode is applied before loading.
            if (loadType == 0) {
                webView.loadUrl(url);
            } else if (loadType == 1) {
                webView.reload();
            }
        }
    }

    protected void initDownloadViews(){
        downloadRoot=findViewById(R.id.apk_download_root);
        progressBar=(ProgressBar)findViewById(R.id.pb_apk_download);
        downloadText=(TextView)findViewById(R.id.tv_apk_download);
        // The bar runs from 0 to 100, so progress values are read as percentages.
        progressBar.setMax(100);
        progressBar.setProgress(0);
    }

    @Override
    protected void downloadFile(String url, long contentLength) {
        // The url here is the download's address, not the page URL field. The content length is
        // not passed on.
        com.beltetec.DownLoadIntentService.startDownload(context,url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        networkType= NetworkManager.getInstance().getNetworkType();
        refreshListener=new EventCallback<NetworkEvent>(){
            @Override
            public void onEvent(NetworkEvent networkEvent) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reloads on the UI thread, because WebView calls must be made there.
                        reloadPage();
                    }
                });
            }
        };
        NetworkManager.getInstance().addListener("REFRESH_NONET_TO_NET",refreshListener);
        downloadListener=new LifecycleHelper();
        downloadListener.start();
        downloadListener.register("DOWNLOAD_NOTIFY", new EventCallback<DownloadEvent>() {
            @Override
            public void onEvent(DownloadEvent downloadEvent) {
                if(downloadEvent!=null){
                    Message msg=new Message();
                    // The event status becomes what, so only the codes 257 to 260 have an effect
                    // in the handler.
                    msg.what=downloadEvent.getStatus();
                    msg.obj=downloadEvent.getData();
                    if(msg.what==258){
                        msg.arg1=downloadEvent.getProgress();
                    }
                    progressHandler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        NetworkManager.getInstance().removeListener("REFRESH_NONET_TO_NET",refreshListener);
        downloadListener.release();
        // Queued progress messages are cleared so none reach the download views after destroy.
        progressHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        // The download views are found before the parent binds the refresh, error and loading
        // views.
        initDownloadViews();
        super.initViews();
    }

    public void setDowloadProgress(int progress){
        // The text shows the real percentage, but the bar is never drawn below 4; at 1%, for
        // example, the text reads 1% while the bar sits at 4.
        downloadText.setText("游戏下载中..."+progress+"%");
        if(progress<4){
            progress=4;
        }
        progressBar.setProgress(progress);
    }
}
