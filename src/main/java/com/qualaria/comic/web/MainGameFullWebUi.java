/*
 * Game page used as a main screen. It leaves out the activity-stack registration and the status
 * bar color, and when there is no web history, back posts "APP_EXIT" instead of leaving.
 */
package com.qualaria.comic.web;

import com.beltetec.lib.event.dispatch.EventDispatcher;
import com.beltetec.lib.event.core.Event;

public class MainGameFullWebUi extends GameFullWebUi{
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
}
