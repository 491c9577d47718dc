/*
 * Web-page screen whose layout holds a refresh layout, an error view and a loading view. The first
 * load and every reload go through loadPage, which sets the WebView cache mode from the network
 * state when caching is enabled. Once initRefresh has added the web view, onPageReady exposes a
 * JsBridge to the page. onDestroy releases the bridge before the base class unregisters the
 * window.
 */
package com.qualaria.comic.web;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;

import com.qualaria.comic.R;
import com.qualaria.comic.customview.loading.ErrorView;
import com.qualaria.comic.customview.loading.WvLoadingView;
import com.qualaria.comic.navigation.Navigator;
import com.qualaria.comic.web.js.JsBridge;

import comic.qingman.lib.network.NetworkManager;

/**
 * 只有webView的页面
 */
public class FullComicWebUi extends BaseComicWebUi {

    JsBridge jsBridge;

    @Override
    protected void loadInitialUrl() {
        loadPage(0);
    }

    @Override
    protected void reloadPage() {
        loadPage(1);
    }

    /**
     * loadType 0 loads the url field and 1 reloads the current page. Any other value only applies
     * the cache mode.
     */
    protected void loadPage(int loadType) {
        if (webView == null && TextUtils.isEmpty(url)) {
            showState(2);
        } else {
            if (isCacheEnabled()) {
                // When online, the WebView caches normally. When offline, it uses a cached copy,
                // even a stale one, before trying the network.
                if (NetworkManager.getInstance().isConnected()) {
                    webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                } else {
                    webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            }
            if (loadType == 0) {
                webView.loadUrl(url);
            } else if (loadType == 1) {
                webView.reload();
            }
        }
    }

    /**
     * 默认加载页面
     * @return
     */
    @Override
    protected String getDefaultUrl() {
        return "";
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {
        refreshLayout=(SwipeRefreshLayout)findViewById(R.id.srl_refresh);
        errorView = (ErrorView) findViewById(R.id.error_view);
        loadingView = (WvLoadingView) findViewById(R.id.loading_view);
        //error_view
        errorView.setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry on the error view goes through loadPage(1), so the cache mode is chosen
                // again for the current network state.
                reloadPage();
            }
        });
        errorView.setNetWorkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network button opens the system network settings instead of retrying.
                Navigator.openNetworkSettings(context);
            }
        });
    }

    @Override
    protected void onPageReady() {
        // Registered under the name the bridge reports. This runs from initRefresh, after the web
        // view has been added.
        jsBridge = new JsBridge(context);
        webView.addJavascriptInterface(jsBridge, jsBridge.getInterfaceName());
    }

    @Override
    protected void onDestroy() {
        if (jsBridge != null) {
            jsBridge.release();
        }
        super.onDestroy();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.ui_full_web;
    }
}
