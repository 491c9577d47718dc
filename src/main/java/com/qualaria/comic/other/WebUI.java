/*
 * Shows one web page in a full-screen, portrait activity whose address and title arrive in the
 * launching Intent. MyCreate reads the extras, and MyInit wires the back area and the title bar.
 * MyInitData sets up the WebView with a chrome client and a page client, and NetworkData loads the
 * address through the KWebViewState helper, so it relies on wb_webview already having been
 * assigned in WebLoadState. Each page start calls StartLoading(2); progress above 60 percent, or a
 * load error, calls MyEnd, and an error also shows a toast. The title bar keeps the passed title,
 * or shows the page's own title when the passed one is empty.
 */
package com.qualaria.comic.other;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comiclib.ViewControl.MyUI;

import dordario.tools.basicphone.KPhoneTools;
import dordario.tools.basicphone.KWebViewState;

/*****************************************
 * 
 * 内置浏览器界面
 * 
 */
public class WebUI extends MyUI implements OnClickListener{
	/**
	 * 上下文对象
	 */
	Context mContext = this;
	/**
	 * WEB
	 */
	private WebView wb_webview = null;
	/**
	 * 浏览器
	 */
	private KWebViewState web = new KWebViewState();
	/**
	 * 标题名称
	 */
	private String m_sTitlename = "";
	/**
	 * URL
	 */
	private String m_sURL = "";
	/**
	 * TITLE
	 */
	private TextView tv_titlename = null;
	
	@Override
	protected void MyCreate(Bundle savedInstanceState) {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.web_ui);
		
		Intent intent = getIntent();
		// The extras are read under the keys "URL" and "titlename", before the super call, so both
		// fields are already set when the later setup steps run.
		m_sURL = intent.getStringExtra("URL");
		m_sTitlename = intent.getStringExtra("titlename");
		super.MyCreate(savedInstanceState,2,false);
	}
	
	@Override
	protected void MyInit() {
		// The title bar is set up before the base class step runs.
		InitTitle();
		super.MyInit();
	}
	
	/**
	 * 初始化标题
	 */
	private void InitTitle(){
		RelativeLayout relative_back = (RelativeLayout) findViewById(R.id.relative_back);
		relative_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Closes the activity outright instead of stepping back through the WebView's
				 // page history.
				 finish();
			}
		});
		tv_titlename = (TextView) findViewById(R.id.tv_titlename);
		tv_titlename.setText(m_sTitlename);
	}
	
	@Override
	protected void MyInitData() {
		WebLoadState();
		super.MyInitData();
	}

	
	/**
	 * 加载浏览器
	 */
	private void WebLoadState(){
		wb_webview = (WebView) findViewById(R.id.web_webview);
	    web.setBrower(wb_webview);
	    // The chrome client drives the progress and title callbacks; the page client below handles
	    // page start and errors.
	    wb_webview.setWebChromeClient(new WebViewChromeClient());
	    wb_webview.setWebViewClient(new WebViewClient() {
	          public void onPageFinished(WebView view, String url) {
	        	  super.onPageFinished(view, url);
	          }

	          public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        	  // Runs for every page start, including followed links and redirects, so the
	        	  // loading state can begin again within one visit.
	        	  StartLoading(2);
	              super.onPageStarted(view, url, favicon);
	          }
	          @Override
	          public void onReceivedError(WebView view, int errorCode,
	        		  String description, String failingUrl) {
	        	  // A failed load shows a centred toast ("加载失败") and calls MyEnd, so the loading
	        	  // state is not left running.
	        	  KPhoneTools.GetInstance().ShowToastCENTER(mContext, "加载失败");
	        	  MyEnd();
	        	  super.onReceivedError(view, errorCode, description, failingUrl);
	          }
	    });
	}

	@Override
	protected void NetworkData() {
		super.NetworkData();
		// The load goes through the KWebViewState helper rather than straight to wb_webview.
		web.loadUrl(m_sURL, wb_webview);
	}
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void OnNOBreak() {
		super.OnNOBreak();
	}

	@Override
	public void OnWifi() {
		super.OnWifi();
	}

	@Override
	public void OnOnlyWiFI() {
		super.OnOnlyWiFI();
	}

	@Override
	public void OnDataNetWork() {
		super.OnDataNetWork();
	}
	
	/**************************************************************
	 * 重写浏览器WebView类<br>
	 * onProgressChanged加载百分比回掉 <br>
	 * onReceivedTitle 获取网页标题回掉<br>
	 **************************************************************
	 */
	private class WebViewChromeClient extends WebChromeClient {

		public void onProgressChanged(WebView view, int nPercentage) {
			// Only progress above 60 calls MyEnd: for example, 45 does nothing and 61 calls it.
			// Every later update, up to 100, calls it again.
			if(nPercentage > 60){
				MyEnd();
			}
			super.onProgressChanged(view, nPercentage);
		}
		
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// An empty passed title lets each page's own title show. Otherwise the passed title is
			// put back, overriding titles of pages reached by following links.
			if(m_sTitlename.equals("")){//如果不为空，则为自己设置，可能是跳转其他网页
				tv_titlename.setText(title);
			}else{
				tv_titlename.setText(m_sTitlename);
			}
			
		}
	}
}
