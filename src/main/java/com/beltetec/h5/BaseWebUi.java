/*
 * Subclasses call addWebView with a container after onCreate. The WebView's clients and download
 * listener then route page events to the empty hooks, which subclasses override. onDestroy
 * detaches and destroys the view. m_bLoadError links two client callbacks: onPageFinished also
 * follows a failed load, and the flag keeps onPageLoadFinished from firing after onPageLoadError.
 */
package com.beltetec.h5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A screen around one WebView: addWebView puts it (JavaScript on) into a group, and the page's
 * loading, errors, title and downloads come to the hooks below.
 */
public abstract class BaseWebUi extends Activity {
	protected WebView webView;
	protected Context context;

	private boolean m_bLoadError = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The field is set only once onCreate has run, so subclasses should read it after calling
		// super.onCreate.
		context = this;
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void addWebView(ViewGroup parent) {
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Reset at each start, so an error on an earlier page does not hide the next
				// page's finish.
				m_bLoadError = false;
				onPageLoadStart();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (!m_bLoadError) onPageLoadFinished();
			}

			// the main page failed (the system calls this form for the main frame only)
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				m_bLoadError = true;
				onPageLoadError();
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				onTitleReceived(title);
			}
		});
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				// The WebView does not download anything itself; only the URL and declared length
				// reach the subclass.
				downloadFile(url, contentLength);
			}
		});
		parent.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			// The view is removed from its parent before destroy, and the field is cleared so
			// later calls see null.
			ViewGroup parent = (ViewGroup) webView.getParent();
			if (parent != null) parent.removeView(webView);
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	// the page may come from the cache when there is no connection
	protected boolean isCacheEnabled() {
		return true;
	}

	protected void onPageLoadStart() {
	}

	protected void onPageLoadFinished() {
	}

	protected void onPageLoadError() {
	}

	protected void onTitleReceived(String title) {
	}

	protected void downloadFile(String url, long contentLength) {
	}
}
