/*
 * Base for the screens that show a web page. onCreate works in a fixed order: inflate the subclass
 * layout, register the window, call initViews, call initRefresh, resolve the URL, then load it.
 * initViews must set refreshLayout and the state views before initRefresh runs, because
 * initRefresh places the web view inside the refresh layout and then calls onPageReady. The URL
 * comes from saved state, then the intent's "uri" extra, then getDefaultUrl. Page-load callbacks
 * drive showState, and back steps through web history before leaving the screen.
 */
package com.qualaria.comic.web;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.beltetec.h5.BaseWebUi;
import com.qualaria.comic.R;
import com.qualaria.comic.base.ActivityStackManager;
import com.qualaria.comic.customview.loading.ErrorView;
import com.qualaria.comic.customview.loading.WvLoadingView;
import com.qualaria.comic.navigation.Navigator;
import com.qualaria.comic.util.StatusBarHelper;
import com.qualaria.comic.ui.SplashUi;

public abstract class BaseComicWebUi extends BaseWebUi {
    //基础url
    protected String url;
    //状态相关view
    protected ErrorView errorView;
    protected WvLoadingView loadingView;
    //刷新view
    protected SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        initWindow();

        //初始化控件
        initViews();
        //初始化刷新
        initRefresh();

        // Saved state is read first, so a recreated screen reloads the page it had open.
        if (savedInstanceState != null) { //加载savedInstanceState
            url = savedInstanceState.getString("uri");
        } else if (getIntent() != null) {
            url = getIntent().getStringExtra("uri");
        }

        if (TextUtils.isEmpty(url)) {
            url = getDefaultUrl();
        }

        //加载html
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // loadInitialUrl is the hook that subclasses override to change how the first page
                // is loaded.
                loadInitialUrl();
            }
        });
    }


    /**
     * Registers the screen with ActivityStackManager so that exitPage can find the previous
     * screen. Subclasses that empty this method also empty releaseWindow, keeping the two steps
     * paired.
     */
    protected void initWindow() {
        ActivityStackManager.getInstance().addActivity(this);
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.black), 0);
    }

    protected void releaseWindow() {
        ActivityStackManager.getInstance().removeActivity(this);
    }

    @Override
    protected void onDestroy() {
        releaseWindow();
        super.onDestroy();
    }

    protected void loadInitialUrl() {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    protected void reloadPage() {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The URL is stored only when it is non-empty. On restore, a missing value falls back to
        // getDefaultUrl.
        if (!TextUtils.isEmpty(url)) {
            outState.putString("uri", url);
        }
        super.onSaveInstanceState(outState);
    }

    /*****************************************以下为页面处理**********************************************************/
    /**
     * 初始化下拉刷新
     */
    protected void initRefresh() {
        // When initViews left refreshLayout null, everything here is skipped, including adding the
        // web view and calling onPageReady.
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeResources(R.color.main);
            refreshLayout.setEnabled(isRefreshEnabled());
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    reloadPage();
                }
            });
            addWebView(refreshLayout);
            onPageReady();
        }
    }

    /**
     * webView初始化完成
     */
    protected void onPageReady() {

    }

    @Override
    protected void onPageLoadStart() {
        showState(1);
    }

    @Override
    protected void onPageLoadFinished() {
        // Stops any spinner started by a pull-to-refresh, then shows the web view.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        showState(3);
    }

    @Override
    protected void onPageLoadError() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        showState(2);
    }


    /**
     * 1显示加载view,2显示失败view,3显示webview
     *
     * @param state
     */
    protected void showState(int state) {
        if (webView != null) {
            if (state == 3) {
                webView.setVisibility(View.VISIBLE);
            } else {
                webView.setVisibility(View.GONE);
            }
        }
        if (loadingView != null) {
            if (state == 1) {
                loadingView.setLoading(true);
            } else {
                loadingView.setLoading(false);
            }
        }
        if (errorView != null) {
            if (state == 2) {
                errorView.showErrorTips();
            } else {
                errorView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            exitPage();
        }
    }

    protected void exitPage() {
        // If there is no previous screen, or it is the splash screen, the main screen is opened
        // before finishing, so back lands there instead.
        Activity activity = ActivityStackManager.getInstance().getPreviousActivity();
        if (activity != null && !(activity instanceof SplashUi)) {
            finish();
        } else {
            //返回首页
            Navigator.toMain(this);
            finish();
        }
    }

    //子类重写

    /**
     * 是否是刷新模式
     *
     * @return
     */
    protected boolean isRefreshEnabled() {
        // Pull-to-refresh is off by default; subclasses return true to enable it.
        return false;
    }

    protected abstract String getDefaultUrl();

    protected abstract void initViews();

    protected abstract int getLayoutId();
}
