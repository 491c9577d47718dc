/*
 * Web page used as a main screen. It skips the activity-stack registration and the status bar
 * color. When there is no web history, back posts "APP_EXIT" instead of finishing. It also reloads
 * the page whenever the network manager reports "REFRESH_NONET_TO_NET".
 */
package com.qualaria.comic.web;

import android.os.Bundle;

import com.beltetec.lib.event.dispatch.EventDispatcher;
import com.beltetec.lib.event.core.Event;
import com.beltetec.lib.event.core.EventCallback;

import comic.qingman.lib.network.NetworkEvent;
import comic.qingman.lib.network.NetworkManager;

public class MainFullWebUi extends FullComicWebUi{
    private EventCallback refreshListener;
    /**
     * Left empty, together with releaseWindow, so the screen is neither added to nor removed from
     * the activity stack.
     */
    @Override
    protected void initWindow() {

    }

    @Override
    protected void releaseWindow() {

    }

    @Override
    public void onBackPressed() {
        if(webView.canGoBack()){
            webView.goBack();
        }else{
            EventDispatcher.getInstance().post(new Event("APP_EXIT"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // The listener is added after super.onCreate, so the first load has already started. Its
       // reload is moved onto the UI thread, where the WebView must be used.
       refreshListener=new EventCallback<NetworkEvent>(){
            @Override
            public void onEvent(NetworkEvent networkEvent) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reloadPage();
                    }
                });
            }
        };
        NetworkManager.getInstance().addListener("REFRESH_NONET_TO_NET",refreshListener);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so no reload can be triggered on a destroyed screen.
        NetworkManager.getInstance().removeListener("REFRESH_NONET_TO_NET",refreshListener);
        super.onDestroy();
    }
}
