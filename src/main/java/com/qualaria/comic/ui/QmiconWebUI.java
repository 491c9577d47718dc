/*
 * Shows a single web page, whose URL comes from the "web_url" intent extra, in a portrait WebView
 * with a title bar and back button. MyInit configures the WebView and starts loading it.
 * MyInitData then attaches clients that drive the base class's loading animation: StartLoading
 * when a page starts, and MyEnd once progress passes 60 or when an error toast is shown.
 * JavaScript is enabled, and an object is exposed as "Android" whose showToast does nothing.
 */
package com.qualaria.comic.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comiclib.ViewControl.MyUI;

import dordario.tools.basicphone.KPhoneTools;
import dordario.tools.basicphone.KWebViewState;

public class QmiconWebUI extends MyUI implements OnClickListener {
	private WebView wb_webview;
	private String m_sWebUrl = null;
	private Button btn_back = null;
	private TextView tv_titlename = null;
	// 加载web
	private KWebViewState web = new KWebViewState();

	@Override
	protected void MyCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.web_ui_activi);
		// Read before super.MyCreate, so the URL is already set when MyInit calls InitView and
		// loads it.
		m_sWebUrl = getIntent().getStringExtra("web_url");
		super.MyCreate(savedInstanceState, 2, false);
	}

	@Override
	protected void MyInit() {
		InitView();
		super.MyInit();
	}

	private void InitView() {

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		tv_titlename = (TextView) findViewById(R.id.tv_titlename);
		tv_titlename.setText("详细");
		tv_titlename.setTextSize(16);
		wb_webview = (WebView) findViewById(R.id.web_webview);

		WebSettings webSettings = wb_webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Page scripts can call the methods of this object under the name Android; only showToast
		// is annotated, and it has an empty body.
		wb_webview.addJavascriptInterface(new JavaScriptInterface(this),
				"Android");
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setAppCacheEnabled(true);
		
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setSavePassword(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(false);
		wb_webview.loadUrl(m_sWebUrl);

	}

	@Override
	protected void MyInitData() {
		WebLoadState2();
		super.MyInitData();
	}

	class JavaScriptInterface {
		Context mContext;

		JavaScriptInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void showToast(String toast) {

		}
	}

	/**
	 * @Description: Web加载时显示加载动画，加载出错时提示并结束动画
	 */
	private void WebLoadState2() {
		// Looks up the same WebView again and hands it to KWebViewState before the clients are
		// attached.
		wb_webview = (WebView) findViewById(R.id.web_webview);
		web.setBrower(wb_webview);
		wb_webview.setWebChromeClient(new WebViewChromeClient());
		wb_webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// 显示动画
				StartLoading(2);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				KPhoneTools.GetInstance().ShowToastCENTER(QmiconWebUI.this,
						"加载失败");
				// Ends the loading animation after the failure toast, so an error never leaves it
				// running.
				MyEnd();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});

	}

	// 对进度条的控制
	private class WebViewChromeClient extends WebChromeClient {
		/**
		 * Hides the animation at any progress above 60, for example at 61 or 100; MyEnd may
		 * therefore run several times for one page.
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// 当加载进度超过60%的时候，隐藏加载动画
			if (newProgress > 60) {
				MyEnd();
			}
			super.onProgressChanged(view, newProgress);
		}

		// webView 等的标题
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button only closes this activity; other ids fall through to default and do
		// nothing.
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}
}
